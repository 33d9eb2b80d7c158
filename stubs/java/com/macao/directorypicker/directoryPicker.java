/*
 * Stand-in for the directory-picker library (com.macao.directorypicker), which no registry serves.
 * Only the members that the app uses.
 */
package com.macao.directorypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the folders under external storage; a tap opens one, "Choose" returns the folder shown
 * as extra GET_DIRECTORY_FROM_RESULTS with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class directoryPicker extends Activity {
    File current;
    TextView path;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        path = new TextView(this);
        Button choose = new Button(this);
        choose.setText("Choose");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), current.getAbsolutePath()));
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(new File(current, adapter.getItem(position)));
            }
        });
        root.addView(path);
        root.addView(choose);
        root.addView(list);
        setContentView(root);
        open(Environment.getExternalStorageDirectory());
    }

    void open(File folder) {
        current = folder;
        path.setText(folder.getAbsolutePath());
        ArrayList<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        adapter.clear();
        adapter.addAll(names);
    }
}
