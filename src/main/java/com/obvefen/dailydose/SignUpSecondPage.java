/*
 * Asks the user one yes/no question after sign-up and stores the answer as the
 * "wordOfTheDayRequest" flag in the "Settings" preferences. Both answers open SignUpThirdPage.
 * onCreate tints the yes button with the current language's color, adds a press overlay to
 * yesButton and button14, and sets the background image and typefaces. Neither handler finishes
 * this activity, so Back from the next page returns here.
 */
package com.obvefen.dailydose;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SignUpSecondPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_second_page);

        // Only yesButton is recolored; button14 keeps the color from its layout.
        Drawable background = this.findViewById(R.id.yesButton).getBackground();

        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(UserData.getInstance().currentLanguage().loginButtonColor());
        }

        // While yesButton is pressed, a half-transparent black overlay darkens it; the overlay is
        // removed on release. Returning false leaves the event unconsumed so the click handler
        // still fires.
        this.findViewById(R.id.yesButton).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.argb(125, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same press overlay for button14.
        this.findViewById(R.id.button14).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.argb(125, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });


        this.initBackgroundImage();
        this.setTypeFace();
    }

    /**
     * Resolves the language's background drawable by name at runtime.
     */
    private void initBackgroundImage(){
        int backImageIntId = getResources().getIdentifier(UserData.getInstance().currentLanguage().getBackgroundImageString(),"drawable",getPackageName());
        this.findViewById(R.id.generalLayout).setBackgroundResource(backImageIntId);
    }

    /**
     * Stores true. Because commit() writes synchronously, the value is saved before
     * SignUpThirdPage starts.
     */
    public void yesButtonWasPressed(View view){
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("wordOfTheDayRequest",true);
        editor.commit();
        Intent intent = new Intent(this,SignUpThirdPage.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
    }

    /**
     * Stores false, so the flag is set to an explicit value whichever button is used.
     */
    public void noButtonWasPressed(View view){
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("wordOfTheDayRequest",false);
        editor.commit();
        Intent intent = new Intent(this,SignUpThirdPage.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
    }

    private void setTypeFace(){
        ((TextView) this.findViewById(R.id.textView40)).setTypeface(MainLogic.getInstance().museo700);
        ((Button) this.findViewById(R.id.yesButton)).setTypeface(MainLogic.getInstance().museo500);
        ((Button) this.findViewById(R.id.button14)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView) this.findViewById(R.id.textView41)).setTypeface(MainLogic.getInstance().museo300);
    }
}
