package com.zaldaria.enjoybetlite.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void setupWebView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupWebView();
    }

    // The tag that the network and update classes log under.
    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
