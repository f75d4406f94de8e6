/*
 * Base activity that loads a medium and a bold typeface from the app's assets and an
 * AppPreferences instance in onCreate. It also offers two helpers that walk a view tree and set
 * one of those typefaces on the text views in it. Subclasses must call super.onCreate before using
 * the helpers or storage, because these fields stay null until then.
 */
package app.socialmedia.socialmediapostmaker.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.utils.AppPreferences;

public class BaseActivity extends AppCompatActivity {
    public Typeface mediumTypeface;
    public Typeface boldTypeface;

    public AppPreferences storage;


    /**
     * Recurses depth-first into nested ViewGroups, so one call on a root layout reaches every
     * descendant TextView, including Buttons and EditTexts, which subclass it.
     */
    public final void applyMediumFont(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view;
            view = parent.getChildAt(i);

            if (view instanceof ViewGroup) {
                applyMediumFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(mediumTypeface);
            } else if (view instanceof Button) {

                ((Button) view).setTypeface(mediumTypeface);

            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(mediumTypeface);
            }
        }
    }

    /**
     * Same walk as applyMediumFont, but with the bold typeface; if both run on one tree, the last
     * call wins.
     */
    public final void applyBoldFont(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view;
            view = parent.getChildAt(i);

            if (view instanceof ViewGroup) {
                applyBoldFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(boldTypeface);
            } else if (view instanceof Button) {

                ((Button) view).setTypeface(boldTypeface);

            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(boldTypeface);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each typeface is created once per activity instance, and the helper walks reuse these
        // objects instead of reading assets for every view.
        mediumTypeface = Typeface.createFromAsset(getAssets(), "font/Roboto-Medium.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "font/Roboto-Bold.ttf");
        storage = new AppPreferences(BaseActivity.this);

    }
}
