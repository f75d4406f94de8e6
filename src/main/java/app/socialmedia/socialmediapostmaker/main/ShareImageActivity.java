/*
 * Decodes the saved file once at creation to display it. The share button turns the same path into
 * a content URI through the app's FileProvider and opens a chooser for ACTION_SEND.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.activity.BaseActivity;

import java.io.File;

/**
 * Shows a saved picture (extra "uri", its path) and shares it through the FileProvider.
 */
public class ShareImageActivity extends BaseActivity {
    /**
     * Set once in onCreate from the launching intent and read again by the share click, which
     * builds a File from it.
     */
    String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image);
        this.savedPath = getIntent().getStringExtra("uri");
        ((ImageView) findViewById(R.id.sharedImage)).setImageBitmap(BitmapFactory.decodeFile(this.savedPath));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The authority is the package name plus ".provider", so it must match this app's
                // declared provider, and the file must lie under a path that provider exposes.
                Uri uri = FileProvider.getUriForFile(ShareImageActivity.this,
                        getPackageName() + ".provider", new File(ShareImageActivity.this.savedPath));
                Intent send = new Intent(Intent.ACTION_SEND);
                // The MIME type is always PNG, whatever format the file has.
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen receiving app read this content URI without holding storage
                // permission itself.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share via"));
            }
        });
    }
}
