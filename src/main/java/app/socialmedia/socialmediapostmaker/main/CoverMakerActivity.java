/*
 * Poster editor. onCreate binds the views, several into static fields, and reads the ratio and
 * opening background from the intent. It also builds the option strips and the layers fragment and
 * registers a receiver for picks from OverlayArtworkFragment. Sizing the poster waits until its
 * area has been laid out. Button clicks go through onControlClick, seek bars through onSeek, and
 * item picks through onArtworkSelected or addSticker into addItem, which selects the new item.
 * Saving draws mainLayout into outputBitmap and continues in SavePermissionListener. Colour
 * pickers, permission results and gallery or camera results report back through package-private
 * fields and methods such as applyBackground.
 */
package app.socialmedia.socialmediapostmaker.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.karumi.dexter.Dexter;

import app.socialmedia.socialmediapostmaker.R;
import app.socialmedia.socialmediapostmaker.activity.BaseActivity;
import app.socialmedia.socialmediapostmaker.adapter.FontAdapter;
import app.socialmedia.socialmediapostmaker.adapter.ResourceAdapter;
import app.socialmedia.socialmediapostmaker.artwork.ArtworkFragment;
import app.socialmedia.socialmediapostmaker.artwork.OverlayArtworkFragment;
import app.socialmedia.socialmediapostmaker.database.DatabaseHandler;
import app.socialmedia.socialmediapostmaker.listener.ArtworkListener;
import app.socialmedia.socialmediapostmaker.utility.BitmapUtils;
import app.socialmedia.socialmediapostmaker.view.EditableItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The poster editor. The poster holds, bottom to top, the background, the items, the overlay and
 * the guide grid; the panels below it change each of them.
 */
public class CoverMakerActivity extends BaseActivity implements ArtworkListener {
    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult; the two must
     * stay distinct.
     */
    static final int GALLERY_REQUEST = 904;
    static final int CAMERA_REQUEST = 905;
    /**
     * These static views are reassigned in every onCreate; showBorderOnly and
     * saveTemplateComponents read editorLayout through them, so they act on the editor created
     * most recently.
     */
    public static RelativeLayout mainLayout;
    public static RelativeLayout editorLayout;
    public static ImageView backgroundView;
    public static SeekBar patternSizeSeekBar;
    public static View layersButton;
    public static View layersPanel;
    /**
     * Set by every applyBackground call; onSeek uses it as the source for pattern tiling.
     */
    public static Bitmap templateBackground;
    public static boolean imageSaved;
    public static boolean templateSaved;

    View overlayContainer;
    ImageView overlayImage;
    ImageView gridView;
    View bottomPanel;
    View firstPanel;
    View secondPanel;
    View[] panels;
    EditText textInput;
    Animation hideAnimation;
    int panelState = 0;
    int selectedIndex = 0;
    /**
     * Which strip CategorySelectListener serves: 0 backgrounds, 1 stickers.
     */
    int currentTarget = 0;
    /**
     * The item the colour pickers act on; null until the first selectItem.
     */
    EditableItemView selectedItem;
    FontAdapter styleAdapter;
    String selectedStyle = "";
    SeekBar overlayOpacitySeek;
    SeekBar overlayBlurSeek;
    DraggableListFragment layersFragment;
    BroadcastReceiver frameReceiver;

    /**
     * A width:height string such as "4:5", split in sizePoster.
     */
    String ratio;
    /**
     * The drawable entry name of a bundled background or the file path of a downloaded one; null
     * when neither extra arrived.
     */
    String frameName = "";
    String profileType = "Background";
    String backgroundType = "0";
    String tempColor = "";
    String overlayName = "";
    String templatePath = "";
    String savedPath;
    int seekValue = 0;
    /**
     * The poster size in pixels, set by sizePoster after layout and read by crops, the grid and
     * sticker sizing; 0 before then.
     */
    float canvasWidth;
    float canvasHeight;
    boolean isImageBackground = true;
    boolean isEditing = false;
    boolean saveSucceeded = false;
    Bitmap outputBitmap;
    /**
     * Set by CameraPermissionListener just before the camera starts, and read back in
     * onActivityResult.
     */
    File cameraFile;
    /**
     * The bundled image the pattern control tiles.
     */
    int patternResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover_maker);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        editorLayout = (RelativeLayout) findViewById(R.id.editorLayout);
        backgroundView = (ImageView) findViewById(R.id.backgroundView);
        patternSizeSeekBar = (SeekBar) findViewById(R.id.patternSizeSeekBar);
        layersButton = findViewById(R.id.btnLayers);
        layersPanel = findViewById(R.id.layersPanel);
        this.overlayContainer = findViewById(R.id.overlayContainer);
        this.overlayImage = (ImageView) findViewById(R.id.overlayImage);
        this.gridView = (ImageView) findViewById(R.id.gridView);
        this.bottomPanel = findViewById(R.id.bottomPanel);
        this.firstPanel = findViewById(R.id.firstPanel);
        this.secondPanel = findViewById(R.id.secondPanel);
        this.textInput = (EditText) findViewById(R.id.textInput);
        this.overlayOpacitySeek = (SeekBar) findViewById(R.id.overlayOpacitySeek);
        this.overlayBlurSeek = (SeekBar) findViewById(R.id.overlayBlurSeek);
        this.panels = new View[]{findViewById(R.id.backgroundPanel), findViewById(R.id.textPanel),
                findViewById(R.id.textArtPanel), findViewById(R.id.stickerPanel), findViewById(R.id.overlayPanel)};
        this.hideAnimation = PosterAssets.getSlideDownAnimation(this);

        final Intent intent = getIntent();
        // A missing ratio extra falls back to PosterAssets.aspectRatio.
        this.ratio = intent.getStringExtra("ratio") != null ? intent.getStringExtra("ratio") : PosterAssets.aspectRatio;
        int backgroundRes = intent.getIntExtra("backgroundRes", 0);
        // A downloaded background tiles its category's first bundled image.
        this.patternResId = backgroundRes != 0 ? backgroundRes
                : BackgrounImageActivity.categoryIcons[intent.getIntExtra("category", 0)];
        // getResourceEntryName gives the bare name, without package or type; with a path and no
        // resource, the path itself becomes frameName.
        this.frameName = backgroundRes != 0 ? getResources().getResourceEntryName(backgroundRes)
                : intent.getStringExtra("backgroundPath");

        this.styleAdapter = new FontAdapter(this, fontNames());
        this.styleAdapter.listener = new FontSelectListener(this);
        ((ListView) findViewById(R.id.fontList)).setAdapter(this.styleAdapter);
        // Each strip gets its own listener; the sticker and background category strips share
        // CategorySelectListener, which reads currentTarget to know which strip it serves.
        setupStrip(R.id.textArtList, PosterAssets.textStyleIds).itemClickListener = new TextArtSelectListener(this);
        setupStrip(R.id.overlayList, PosterAssets.overlayIds).itemClickListener = new OverlaySelectListener(this);
        setupStrip(R.id.stickerCategoryList, PosterAssets.categorySelectorIds).itemClickListener = new CategorySelectListener(this);
        setupStrip(R.id.bgCategoryList, BackgrounImageActivity.categoryIcons).itemClickListener = new CategorySelectListener(this);

        this.layersFragment = new DraggableListFragment();
        // commitNow attaches the fragment at once, so layersFragment is ready for the layers
        // button as soon as onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.layersPanel, this.layersFragment).commitNow();

        // OverlayArtworkFragment announces a cropped pick in PosterAssets.cachedBitmap.
        this.frameReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent received) {
                if (received.getBooleanExtra("loadUserFrame", false)) {
                    CoverMakerActivity.this.isImageBackground = true;
                    CoverMakerActivity.this.backgroundType = "0";
                    // Marks an image background with "0", the value BackgroundColorListener's "1"
                    // replaces.
                    applyBackground(PosterAssets.cachedBitmap, "created");
                }
            }
        };
        // The action is scoped by package name; the matching unregister is in onDestroy.
        registerReceiver(this.frameReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));

        findViewById(R.id.btnMore).setOnClickListener(new PanelSwitchListener(this));
        int[] panelViews = {R.id.topBar, R.id.tabBar, R.id.bottomPanel, R.id.backgroundPanel, R.id.firstPanel,
                R.id.secondPanel, R.id.textPanel, R.id.textArtPanel, R.id.stickerPanel, R.id.overlayPanel,
                R.id.textColorRow, R.id.overlaySeekRow};
        View.OnClickListener[] panelListeners = {new TopBarClickListener(this), new TabBarClickListener(this),
                new BottomPanelClickListener(this), new BackgroundPanelClickListener(this),
                new FirstPanelClickListener(this), new SecondPanelClickListener(this),
                new TextPanelClickListener(this), new TextArtPanelClickListener(this),
                new StickerPanelClickListener(this), new OverlayPanelClickListener(this),
                new TextColorRowClickListener(this), new OverlaySeekRowClickListener(this)};
        // panelViews and panelListeners pair by index, so both arrays must keep the same length
        // and order.
        for (int i = 0; i < panelViews.length; i++) {
            findViewById(panelViews[i]).setOnClickListener(panelListeners[i]);
        }
        // One shared listener; onControlClick tells the controls apart by view id.
        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onControlClick(view.getId());
            }
        };
        int[] controlIds = {R.id.tabBackground, R.id.tabText, R.id.tabTextArt, R.id.tabSticker, R.id.tabOverlay,
                R.id.btnBack, R.id.btnGrid, R.id.btnLayers, R.id.btnSave, R.id.btnAddText, R.id.btnTextColor,
                R.id.btnShadowColor, R.id.btnTint, R.id.btnColor, R.id.btnPhoto};
        for (int id : controlIds) {
            findViewById(id).setOnClickListener(controls);
        }
        // One listener serves all three bars; onSeek tells them apart by identity, and because
        // fromUser is ignored, programmatic changes trigger it too.
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSeek(seekBar, progress);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        patternSizeSeekBar.setOnSeekBarChangeListener(seekListener);
        this.overlayOpacitySeek.setOnSeekBarChangeListener(seekListener);
        this.overlayBlurSeek.setOnSeekBarChangeListener(seekListener);

        // The poster is sized once its area has been laid out.
        mainLayout.post(new Runnable() {
            @Override
            public final void run() {
                // The extra is read again instead of frameName, so a bundled pick passes null and
                // sizePoster decodes patternResId.
                sizePoster(intent.getStringExtra("backgroundPath"));
            }
        });
    }

    /**
     * Gives the list a horizontal layout and a ResourceAdapter over ids, and returns the adapter
     * so the caller can set its click listener.
     */
    private ResourceAdapter setupStrip(int listId, int[] ids) {
        RecyclerView list = (RecyclerView) findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ResourceAdapter adapter = new ResourceAdapter(this, ids, ids);
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * The default entry, then the fonts under assets/font.
     */
    private String[] fontNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("Default");
        try {
            // list() returns bare file names inside the font folder; an IOException leaves only
            // the "Default" entry.
            for (String name : getAssets().list("font")) {
                names.add(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names.toArray(new String[0]);
    }

    /**
     * Fits the poster's width:height ratio inside its area and shows the opening background.
     */
    final void sizePoster(String backgroundPath) {
        String[] parts = this.ratio.split(":");
        float ratioWidth = Float.parseFloat(parts[0]);
        float ratioHeight = Float.parseFloat(parts[1]);
        View area = findViewById(R.id.posterArea);
        // The smaller scale keeps both sides inside the area: for 4:5 in a 1080x1500 area the
        // scales are 270 and 300, so 270 is used and the poster is 1080x1350.
        float scale = Math.min(area.getWidth() / ratioWidth, area.getHeight() / ratioHeight);
        // The int cast drops the fraction, so the float fields hold whole pixel counts.
        this.canvasWidth = (int) (ratioWidth * scale);
        this.canvasHeight = (int) (ratioHeight * scale);
        mainLayout.getLayoutParams().width = (int) this.canvasWidth;
        mainLayout.getLayoutParams().height = (int) this.canvasHeight;
        mainLayout.requestLayout();
        // A downloaded background decodes from its file; a bundled one decodes from patternResId.
        Bitmap background = backgroundPath != null ? BitmapFactory.decodeFile(backgroundPath)
                : BitmapFactory.decodeResource(getResources(), this.patternResId);
        // centerCrop takes height before width, here and at every other call in this class.
        applyBackground(BitmapUtils.centerCrop(background, (int) this.canvasHeight, (int) this.canvasWidth), "created");
    }

    /**
     * Shows the bitmap as the poster's background and keeps it for the save.
     */
    public final void applyBackground(Bitmap bitmap, String source) {
        // templateBackground is where the pattern tiling finds the current background.
        backgroundView.setImageBitmap(bitmap);
        templateBackground = bitmap;
    }

    final void onControlClick(int id) {
        // Besides showing their panel, the background and sticker tabs set currentTarget and load
        // category 0 of their strip, so later CategorySelectListener taps reach the right
        // container.
        if (id == R.id.tabBackground || id == R.id.tabSticker) {
            this.currentTarget = id == R.id.tabBackground ? 0 : 1;
            // Indexes follow the panels array built in onCreate: 0 is the background panel and 3
            // the sticker panel.
            showPanel(this.panels[id == R.id.tabBackground ? 0 : 3]);
            applySelection(this.currentTarget, 0);
        } else if (id == R.id.tabText) {
            showPanel(this.panels[1]);
        } else if (id == R.id.tabTextArt) {
            showPanel(this.panels[2]);
        } else if (id == R.id.tabOverlay) {
            showPanel(this.panels[4]);
        } else if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.btnGrid) {
            if (this.gridView.getVisibility() == View.VISIBLE) {
                this.gridView.setVisibility(View.GONE);
            } else {
                // The grid is rebuilt at the current poster size on every show, so it follows any
                // resize.
                this.gridView.setImageBitmap(PosterAssets.createGridBitmap(this, (int) this.canvasWidth, (int) this.canvasHeight));
                this.gridView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btnLayers) {
            // Resets any slide offset so the panel opens fully on screen before its list is
            // refreshed.
            layersPanel.setTranslationX(0);
            layersPanel.setVisibility(View.VISIBLE);
            layersButton.setVisibility(View.GONE);
            this.layersFragment.refreshList();
        } else if (id == R.id.btnSave) {
            save();
        } else if (id == R.id.btnAddText) {
            String text = this.textInput.getText().toString();
            // Empty text adds nothing, but whitespace-only text is still added.
            if (!text.equals("")) {
                addItem(new EditableItemView(this, text));
                this.textInput.setText("");
            }
        } else if (id == R.id.btnTextColor) {
            // The item pickers open on black and the background picker on white; the colour only
            // seeds the dialog.
            new AmbilWarnaDialog(this, 0xFF000000, new TextColorListener(this)).show();
        } else if (id == R.id.btnShadowColor) {
            new AmbilWarnaDialog(this, 0xFF000000, new ShadowColorListener(this)).show();
        } else if (id == R.id.btnTint) {
            new AmbilWarnaDialog(this, 0xFF000000, new TintColorListener(this)).show();
        } else if (id == R.id.btnColor) {
            new AmbilWarnaDialog(this, 0xFFFFFFFF, new BackgroundColorListener(this)).show();
        } else if (id == R.id.btnPhoto) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.photo_dialog);
            // The dialog goes to both listeners so either one can dismiss it.
            dialog.findViewById(R.id.btnGallery).setOnClickListener(new GalleryClickListener(this, dialog));
            dialog.findViewById(R.id.btnCamera).setOnClickListener(new CameraClickListener(this, dialog));
            dialog.show();
        }
    }

    final void onSeek(SeekBar seekBar, int progress) {
        if (seekBar == patternSizeSeekBar) {
            // The last position is kept in seekValue, and patternResId is retiled over the current
            // background.
            this.seekValue = progress;
            this.isImageBackground = true;
            applyBackground(PosterAssets.createPatternBitmap(this, this.patternResId, templateBackground), "created");
        } else if (seekBar == this.overlayOpacitySeek) {
            // Progress is taken as a percentage: 40 gives alpha 0.4.
            this.overlayImage.setAlpha(progress / 100f);
        } else if (!this.overlayName.equals("")) {
            // A plain blur: the overlay shrunk by the blur amount and stretched back.
            Bitmap overlay = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(this.overlayName, "drawable", getPackageName()));
            // Dividing by progress + 1 leaves the size unchanged at 0. At 4, a 1000x800 overlay
            // shrinks to 200x160 and is stretched back, losing detail; Math.max keeps each side at
            // least 1 pixel.
            Bitmap small = Bitmap.createScaledBitmap(overlay, Math.max(1, overlay.getWidth() / (progress + 1)),
                    Math.max(1, overlay.getHeight() / (progress + 1)), true);
            this.overlayImage.setImageBitmap(Bitmap.createScaledBitmap(small, overlay.getWidth(), overlay.getHeight(), true));
        }
    }

    /**
     * Shows one panel of the bottom area, sliding the area up when it was hidden.
     */
    final void showPanel(View panel) {
        // Exactly one panel is visible afterwards; a view that is not in panels hides them all.
        for (View view : this.panels) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
        // The slide-up plays only when the area was hidden, so switching tabs does not replay it.
        if (this.bottomPanel.getVisibility() != View.VISIBLE) {
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.bottomPanel.startAnimation(PosterAssets.getSlideUpAnimation(this));
        }
    }

    /**
     * Shows the chosen category of the current strip: backgrounds (0) or stickers (1).
     */
    final void applySelection(int target, int index) {
        // Background strips use OverlayArtworkFragment and sticker strips use ArtworkFragment,
        // each in its own container, so loading one leaves the other's fragment in place.
        Fragment fragment = target == 0 ? OverlayArtworkFragment.newInstance(0, index) : ArtworkFragment.newInstance(0, index);
        getSupportFragmentManager().beginTransaction()
                .replace(target == 0 ? R.id.bgFragmentContainer : R.id.stickerFragmentContainer, fragment).commit();
    }

    /**
     * Codes 33 to 53 are the sticker categories; the path is "" for a bundled sticker.
     */
    @Override
    public final void onArtworkSelected(int position, int code, String path) {
        // Other codes are ignored; for example code 40 with path "" adds the bundled
        // stickerIds[position].
        if (code >= 33 && code <= 53) {
            Bitmap bitmap = path.equals("") ? BitmapFactory.decodeResource(getResources(), ArtworkFragment.stickerIds[position])
                    : BitmapFactory.decodeFile(path);
            String name = path.equals("") ? getResources().getResourceEntryName(ArtworkFragment.stickerIds[position]) : path;
            // The int cast applies before the division: a height of 1351.0 becomes 1351, then 450
            // by integer division.
            addItem(new EditableItemView(this, bitmap, name, (int) this.canvasHeight / 3));
        }
    }

    /**
     * Adds an image item from the drawable of that name.
     */
    public final void addSticker(String name) {
        // getIdentifier returns 0 for an unknown name, and decodeResource then yields null.
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        addItem(new EditableItemView(this, BitmapFactory.decodeResource(getResources(), id), name, (int) this.canvasHeight / 3));
    }

    final void addItem(EditableItemView item) {
        // Each item gets its own view id from ViewIdGenerator before it joins the layout.
        item.setId(ViewIdGenerator.generateId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it draws on top and gets the highest ITEM_ORDER when saved.
        editorLayout.addView(item, params);
        selectItem(item);
    }

    /**
     * Borders the item, hides the others' borders and brings up its options.
     */
    public final void selectItem(EditableItemView item) {
        showBorderOnly(item);
        this.selectedItem = item;
        // The options are posted, so they run after the current layout pass; text items get
        // TextOptionsRunnable and image items StickerOptionsRunnable.
        mainLayout.post(item.textView != null ? new TextOptionsRunnable(this) : new StickerOptionsRunnable(this));
    }

    /**
     * Borders that item alone; null hides every border.
     */
    private static void showBorderOnly(EditableItemView item) {
        // Every child of editorLayout is cast to EditableItemView, so no other view type may be
        // added there.
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            ((EditableItemView) editorLayout.getChildAt(i)).setBorderVisibility(editorLayout.getChildAt(i) == item);
        }
    }

    final void stickerScrollView(EditableItemView item) {
        showPanel(this.panels[3]);
    }

    final void textScrollView(EditableItemView item) {
        showPanel(this.panels[1]);
    }

    final void onTextColorPicked(int rgb) {
        // Colour picks reach only a selected text item; with nothing selected, or an image
        // selected, the pick is dropped.
        if (this.selectedItem != null && this.selectedItem.textView != null) {
            this.selectedItem.setTextColor(rgb);
        }
    }

    final void onShadowColorPicked(int rgb) {
        if (this.selectedItem != null && this.selectedItem.textView != null) {
            this.selectedItem.setShadowColor(rgb);
        }
    }

    final void onTintColorPicked(int rgb) {
        // Tint reaches only a selected image item; text items and an empty selection ignore it.
        if (this.selectedItem != null && this.selectedItem.imageView != null) {
            this.selectedItem.setTint(rgb);
        }
    }

    /**
     * Draws the poster without borders or grid into outputBitmap, then asks for storage.
     */
    final void save() {
        // Borders and grid are hidden first because draw() copies exactly what is on screen.
        showBorderOnly(null);
        this.gridView.setVisibility(View.GONE);
        // The bitmap takes mainLayout's laid-out size, which is canvasWidth by canvasHeight after
        // sizePoster.
        this.outputBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mainLayout.draw(new Canvas(this.outputBitmap));
        // The file is written in SavePermissionListener once storage permission is granted, so
        // outputBitmap must stay set until then.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new SavePermissionListener(this)).withErrorListener(new SavePermissionErrorListener(this)).check();
    }

    /**
     * Writes a COMPONENTS row per item on the poster, in drawing order.
     */
    static void saveTemplateComponents(long templateId, DatabaseHandler handler) {
        SQLiteDatabase db = handler.getWritableDatabase();
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            EditableItemView item = (EditableItemView) editorLayout.getChildAt(i);
            ContentValues values = new ContentValues();
            values.put("TEMPLATE_ID", templateId);
            // A view with a textView counts as text, and anything else as an image.
            values.put("TYPE", item.textView != null ? "TEXT" : "IMAGE");
            values.put("TEXT", item.textView != null ? item.textView.getText().toString() : "");
            values.put("IMAGE", item.imageName);
            values.put("FONT", item.fontName);
            values.put("TEXT_COLOR", item.textColor);
            values.put("SHADOW_COLOR", item.shadowColor);
            values.put("TINT_COLOR", item.tintColor);
            // getX and getY include any translation from dragging, and they are stored as REAL.
            values.put("X_POS", item.getX());
            values.put("Y_POS", item.getY());
            values.put("WIDTH", item.getWidth());
            values.put("HEIGHT", item.getHeight());
            // ITEM_ORDER is the child index, 0 at the bottom, so reading rows by ITEM_ORDER
            // restores the stacking.
            values.put("ITEM_ORDER", i);
            db.insert("COMPONENTS", null, values);
        }
    }

    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    final void showSettingsDialog() {
        new AlertDialog.Builder(this).setTitle("Need Permissions")
                .setMessage("This feature needs permissions. You can grant them in the app settings.")
                .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens this app's own details page, where the permissions
                        // can be switched on.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the background unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        try {
            if (requestCode == GALLERY_REQUEST) {
                picture = PosterAssets.loadScaledBitmap(this, data.getData(), this.canvasWidth, this.canvasHeight);
            } else if (requestCode == CAMERA_REQUEST) {
                // The camera image is read back from cameraFile, bounded by the longer poster
                // side: a 1080x1350 poster gives 1350.
                picture = BitmapUtils.loadScaledBitmap(Uri.fromFile(this.cameraFile), this,
                        (int) Math.max(this.canvasWidth, this.canvasHeight));
            }
        } catch (IOException e) {
            // A read failure is only logged; picture stays null and nothing changes.
            e.printStackTrace();
        }
        if (picture != null) {
            this.isImageBackground = true;
            this.profileType = "Gallery";
            // Like every background, the picture is cropped to the poster's exact size.
            applyBackground(BitmapUtils.centerCrop(picture, (int) this.canvasHeight, (int) this.canvasWidth), "created");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(this.frameReceiver);
        // The cache is cleared on its own thread, and nothing waits for it to finish.
        new Thread(new ClearDiskCacheTask(this)).start();
        super.onDestroy();
    }
}
