/*
 * Launch screen that sends the user either to the system gallery picker or to MycreationActivity.
 * A picked image comes back through onActivityResult, which passes the image's content Uri as a
 * string in the "IMAGE_PATH" extra to MainActivity.
 */
package jss.sketchphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * Launcher screen: picks a photo from the gallery for the editor, or opens My Creations.
 */
public class Start extends Activity {
    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        findViewById(R.id.btnMyCreations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Start.this, MycreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri starts nothing, so
        // MainActivity never receives a null path from here.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent editor = new Intent(this, MainActivity.class);
            editor.putExtra("IMAGE_PATH", data.getData().toString());
            startActivity(editor);
        }
    }
}
