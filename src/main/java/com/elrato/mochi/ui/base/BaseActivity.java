package com.elrato.mochi.ui.base;

/**
 * Base of the plain screens; JsBridge casts one screen to both bases, so it is a
 * BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity {
}
