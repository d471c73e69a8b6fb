/*
 * A small fluent loader: with() ignores the context and returns a new instance, load() stores the
 * path, and into() decodes the whole file at full size on the calling thread and sets the result
 * on the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Decodes an image file into an ImageView: ImageLoader.with(context).load(path).into(view). */
public class ImageLoader {
    private String path;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public void into(ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
