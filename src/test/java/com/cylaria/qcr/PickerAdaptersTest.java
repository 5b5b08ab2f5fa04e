/*
 * Tests the picker's FolderAdapter and MediaGridAdapter by calling getView directly, with a plain
 * Activity as context and a new list or grid as parent. Folder fixtures come from the folder
 * helper, and grid tests feed MediaItem lists and selected paths, then check each row's mask. The
 * adapters are never attached to their views, so each row is built only when getView is called.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylaria.qcr.utils.FolderAdapter;
import com.cylaria.qcr.utils.MediaGridAdapter;
import com.cylaria.qcr.utils.MediaItem;
import com.cylaria.qcr.utils.NamedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerAdaptersTest extends AppTestBase {
    /**
     * A bare Activity serves as the inflating context; JUnit creates a new test instance, and so a
     * new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The first image is also the folder's cover, and every image, the first included, goes into
     * children, so children's size is the image count.
     */
    private static NamedItem folder(String name, String... images) {
        NamedItem folder = new NamedItem(name, new MediaItem(images[0]));
        for (String image : images) {
            folder.children.add(new MediaItem(image));
        }
        return folder;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersListedWithCountsAndSelection() {
        FolderAdapter adapter = new FolderAdapter(activity);
        ListView list = new ListView(activity);
        adapter.setFolders(Arrays.asList(folder("Camera", "/d/a.jpg", "/d/b.jpg"), folder("Download", "/e/c.jpg")));
        // Index 2 is the second folder, Download, whose indicator must be visible while row 0's is
        // invisible.
        adapter.setSelectedIndex(2);
        // Row 0 is an extra all-images row, so two folders give count 3, and its size is the
        // total, 2 + 1 = 3 images.
        assertEquals(3, adapter.getCount());
        View all = adapter.getView(0, null, list);
        assertEquals("所有图片", text(all, R.id.name));
        assertEquals("3张", text(all, R.id.size));
        assertEquals(View.INVISIBLE, all.findViewById(R.id.indicator).getVisibility());
        View download = adapter.getView(2, null, list);
        assertEquals("Download", text(download, R.id.name));
        assertEquals("1张", text(download, R.id.size));
        assertEquals(View.VISIBLE, download.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void imagesListedAfterCameraCellWithSelectionMarked() {
        // With the camera cell on, position 0 is the camera with a null item and images shift by
        // one, so two images give count 3.
        MediaGridAdapter adapter = new MediaGridAdapter(activity, true);
        GridView grid = new GridView(activity);
        List<MediaItem> images = new ArrayList<>(Arrays.asList(new MediaItem("/d/a.jpg"), new MediaItem("/d/b.jpg")));
        adapter.setImages(images);
        adapter.setImageSize(120);
        // Paths match ignoring case: "/D/B.JPG" marks /d/b.jpg at position 2, while /d/a.jpg at
        // position 1 stays unmarked.
        adapter.selectPaths(new ArrayList<>(Arrays.asList("/D/B.JPG")));
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getItem(0));
        View camera = adapter.getView(0, null, grid);
        // The camera cell's height follows setImageSize, here 120.
        assertEquals(120, camera.getLayoutParams().height);
        View first = adapter.getView(1, null, grid);
        assertEquals(View.GONE, first.findViewById(R.id.mask).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(2, null, grid).findViewById(R.id.mask).getVisibility());

        // Toggling /d/a.jpg selects it, and passing the old row back as convertView must refresh
        // its mask.
        adapter.toggleSelection(images.get(0));
        assertEquals(View.VISIBLE, adapter.getView(1, first, grid).findViewById(R.id.mask).getVisibility());
        // With the camera cell off, position 0 holds the first image.
        adapter.setShowCamera(false);
        assertEquals("/d/a.jpg", adapter.getItem(0).path);
    }
}
