/*
 * Declares an activity that adds no members to BaseActivity.
 */
package com.garsaren.client.modules.common;

import com.garsaren.client.base.BaseActivity;

public class ImageCropActivity extends BaseActivity {
}
