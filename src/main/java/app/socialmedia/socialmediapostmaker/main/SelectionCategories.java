/*
 * Shows the categories from PosterAssets.coverIds as a vertical list through CategoryAdapter. The
 * title uses the bold typeface inherited from BaseActivity, and a back button closes the screen.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.adapter.CategoryAdapter;
import app.socialmedia.socialmediapostmaker.activity.BaseActivity;

public class SelectionCategories
        extends BaseActivity {
    ImageView backButton;
    CategoryAdapter adapter;
    RecyclerView recyclerView;
    TextView titleText;

    @Override
    public void onBackPressed() {
        // finish() is called after the default back handling, so this screen ends either way.
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.selection_thumbnail);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.titleText = (TextView) this.findViewById(R.id.text);
        this.titleText.setTypeface(boldTypeface);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new CategoryAdapter(this, PosterAssets.coverIds);
        this.recyclerView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The on-screen arrow takes the same path as the system back key.
                SelectionCategories.this.onBackPressed();
            }
        });
    }
}
