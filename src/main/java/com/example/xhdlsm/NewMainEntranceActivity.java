/*
 * Main screen. It lists the H5 modules in OverallSituationData.htmlModels by name and opens the
 * chosen module's htmlUrl in a WebViewActivity. It also hands the address saved under "avatar" in
 * SharedHelper to a PhotoAsyncTask, which calls back setPhoto with the image. Finally it gives the
 * shared UpdateApp this activity as its context.
 */
package com.example.xhdlsm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.util.InterfacePhoto;
import com.example.util.OverallSituationData;
import com.example.util.PhotoAsyncTask;
import com.example.util.SharedHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面：用户头像和登录返回的H5模块
 */
public class NewMainEntranceActivity extends Activity implements InterfacePhoto {
    private ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main_entrance);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        // Both lists are filled in the same order, so a list position indexes the matching name
        // and url.
        final List<String> names = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        JSONArray htmlModels = OverallSituationData.htmlModels;
        // A null htmlModels gives an empty list rather than an error.
        for (int i = 0; htmlModels != null && i < htmlModels.length(); i++) {
            JSONObject model = htmlModels.optJSONObject(i);
            // optString yields an empty string for a missing "name" or "htmlUrl" key.
            names.add(model.optString("name"));
            urls.add(model.optString("htmlUrl"));
        }
        ListView moduleList = (ListView) findViewById(R.id.lv_modules);
        moduleList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        moduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewMainEntranceActivity.this, WebViewActivity.class);
                // The stored path goes through getUrl before being handed on as the htmlUrl extra.
                intent.putExtra("htmlUrl", OverallSituationData.getUrl(urls.get(position)));
                startActivity(intent);
            }
        });

        PhotoAsyncTask photoAsyncTask = new PhotoAsyncTask();
        photoAsyncTask.setInterfacePhoto(this);
        photoAsyncTask.execute(SharedHelper.getInstance(this).readPS("avatar"));
        MyApplication.updateApp.changeUpdateDialogContext(this);
    }

    /**
     * Callback from PhotoAsyncTask with the loaded bitmap.
     */
    @Override
    public void setPhoto(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }
}
