/*
 * Fills a fragment with the email and login held by UserData and writes "Profile" into a title
 * view found in the hosting window. The view is inflated once and cached in rootView, so later
 * onCreateView calls return the same tree without filling the text again. The title is set in two
 * places: at creation if the fragment is already visible, and from setUserVisibleHint when it
 * becomes visible later. The second place relies on the container saved during creation.
 */
package com.obvefen.dailydose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ProfileController extends Fragment {
    private View rootView;
    /**
     * Guards setUserVisibleHint, which can run before onCreateView, while _container is still
     * null.
     */
    private boolean isCreated = false;
    private ViewGroup _container;

    public static ProfileController newInstance(){
        return new ProfileController();
    }

    public ProfileController() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, text and fonts run only on the first call; every later call just returns the
        // cached tree.
        if (rootView==null){
            _container=container;
            isCreated=true;
            rootView = inflater.inflate(R.layout.fragment_profile_controller, container, false);
            if(getUserVisibleHint()){
                View titleLayout = _container.getRootView().findViewById(R.id.TitleLayout);
                ((TextView) titleLayout.findViewById(R.id.titleNavigation)).setText("Profile");
            }
            ((TextView)rootView.findViewById(R.id.emailTextView)).setText(UserData.getInstance().getEmail());
            ((TextView)rootView.findViewById(R.id.usernameTextView)).setText(UserData.getInstance().getLogin());

            setTypeFace();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isCreated && isVisibleToUser) {
            View titleLayout = _container.getRootView().findViewById(R.id.TitleLayout);
            ((TextView) titleLayout.findViewById(R.id.titleNavigation)).setText("Profile");
        }
    }

    private void setTypeFace(){
        ((TextView)rootView.findViewById(R.id.emailTextView)).setTypeface(MainLogic.getInstance().museo100);
        ((TextView)rootView.findViewById(R.id.textView38)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)rootView.findViewById(R.id.usernameTextView)).setTypeface(MainLogic.getInstance().museo100);
        ((TextView)rootView.findViewById(R.id.textView39)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)rootView.findViewById(R.id.textView37)).setTypeface(MainLogic.getInstance().museo300);
    }

}
