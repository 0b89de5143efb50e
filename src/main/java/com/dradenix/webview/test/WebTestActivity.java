/*
 * Provides a test screen for opening web pages: a list whose first row is an address field with an
 * enter button and whose other rows are previously entered URLs. Entering or tapping a URL starts
 * BrowserActivity through SecurityDialogActivity.open with the URL in the "target_url" extra. New
 * URLs are appended by saveToFile to a cache file named "webtest" as serialized Java strings and
 * read back into history by readJson when the screen is created. The history list is shared by the
 * adapter and openUrl, which adds to it and refreshes the list.
 */
package com.dradenix.webview.test;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 *描述
 *  H5入口界面。
 *  输入url后，进入BrowserActivity。
 */

public class WebTestActivity extends FragmentActivity implements View.OnKeyListener{

    private ListView listView;
    /**
     * URLs in display order; replaced by the result of readJson in initView.
     */
    private List<String> history = new ArrayList<>();
    private MyAdapter adapter;
    private File cacheDir;
    /**
     * Reassigned each time row 0 is inflated, so onKey and the enter button read whichever field
     * was inflated last.
     */
    private EditText addressEdit;
    private Button enterButton;

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row sits at position 0 for the address input, so list row i shows history
            // entry i-1; with 3 stored URLs the list has 4 rows.
            return history.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (i == 0) {
                // Rows are built anew on every call; the passed-in view is never reused.
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_item, null);
                addressEdit = (EditText) view.findViewById(R.id.address);
                enterButton = (Button) view.findViewById(R.id.btn_enter);
                addressEdit.setTextColor(Color.BLACK);
                addressEdit.setOnKeyListener(WebTestActivity.this);
                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (addressEdit.getText().toString() != null && !addressEdit.getText().toString().equals("")) {
                            openUrl(addressEdit.getText().toString());
                        }
                    }
                });
            } else {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DeviceTool.dp2px(45));
                view = new TextView(getApplicationContext());
                view.setLayoutParams(params);
                view.setPadding(DeviceTool.dp2px(20),DeviceTool.dp2px(20),0,0);
                final TextView text = (TextView) view;
                text.setMaxLines(1);
                text.setMaxEms(30);
                text.setText(history.get(i-1));
                text.setTextColor(Color.BLUE);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (text.getText() != null && !text.getText().equals("")) {
                            Intent intent = new Intent(WebTestActivity.this, BrowserActivity.class);
                            intent.putExtra("target_url", text.getText().toString());
                            SecurityDialogActivity.open(WebTestActivity.this, intent);
                        }
                    }
                });
            }
            return view;
        }
    }

    private void openUrl(String url) {
        //判断历史中是否存在该URL
        boolean flag = false;
        // The whole list is scanned for an exact string match; a URL already present is neither
        // saved nor added again.
        for (int j = 0; j < history.size(); j++) {
            if (history.get(j).equals(url)) {
                flag = true;

            }
        }
        //若不存在，则该URL持久化保存，并刷新历史栏表
        if (flag == false) {
            saveToFile(url, "webtest", true);
            history.add(url);
            adapter.notifyDataSetInvalidated();
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            Intent intent = new Intent(WebTestActivity.this, BrowserActivity.class);
            intent.putExtra("target_url", url);
            SecurityDialogActivity.open(WebTestActivity.this, intent);
        }
    }

    private void saveToFile(String str, String fileName, boolean isAppend) {
        // External cache is used when storage is mounted, otherwise internal cache; readJson picks
        // the directory the same way, so both reach the same file.
        cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getApplicationContext().getExternalCacheDir() : getApplication().getCacheDir();
        ObjectOutputStream outStream = null;
        FileOutputStream fos = null;
        try {
            final File file = new File(cacheDir, fileName);
            boolean b = file.exists();
            fos = new FileOutputStream(file, isAppend);
            outStream = new ObjectOutputStream(fos);
            // Each new ObjectOutputStream writes a 4-byte stream header when constructed; when
            // appending to an existing file that header is cut off again, so the file stays one
            // stream with a single header that one ObjectInputStream in readJson can read to the
            // end. A newly created file keeps its header.
            if (isAppend && b) {
                FileChannel fileChannel = fos.getChannel();
                fileChannel.truncate(fileChannel.position() - 4);
            }
            outStream.writeObject(str);
        } catch (FileNotFoundException e) {
            MJLogger.e("WebTestActivity", e);
        } catch (IOException e) {
            MJLogger.e("WebTestActivity", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MJLogger.e("WebTestActivity", e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    MJLogger.e("WebTestActivity", e);
                }
            }
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_websit);
        // history is replaced before the adapter is built, so the adapter's first getCount already
        // includes the stored URLs.
        history = readJson("webtest");

        adapter= new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        DeviceTool.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_web_test);
        initView();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter only acts when the text starts with "http"; both key-down and key-up events are
        // consumed, but the URL opens only on key-down, so one press opens it once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && (addressEdit.getText().toString().startsWith("http") || addressEdit.getText().toString().startsWith("https"))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                openUrl(addressEdit.getText().toString());
            }
            return true;
        }
        return false;
    }

    protected List<String> readJson(String fileName) {
        cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getApplicationContext().getExternalCacheDir() : getApplicationContext().getCacheDir();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        List<String> urlHistory = new ArrayList<>();
        try {
            final File file = new File(cacheDir, fileName);
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            // Objects are read until the file stream reports no more bytes; a missing file or any
            // read error is logged and the entries read so far are returned, so a first run yields
            // an empty list.
            while (fis.available() > 0) {
                urlHistory.add((String) ois.readObject());
            }
        } catch (FileNotFoundException e) {
            MJLogger.e("WebTestActivity", e);
        } catch (StreamCorruptedException e) {
            MJLogger.e("WebTestActivity", e);
        } catch (IOException e) {
            MJLogger.e("WebTestActivity", e);
        } catch (ClassNotFoundException e) {
            MJLogger.e("WebTestActivity", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MJLogger.e("WebTestActivity", e);
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    MJLogger.e("WebTestActivity", e);
                }
            }
        }
        return urlHistory;
    }
}
