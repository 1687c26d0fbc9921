/*
 * Offers two choices after the guide: skipping closes the screen with a slide-to-bottom animation,
 * and customizing opens HobbyProductTypeActivity and closes this screen. Swipe-back is disabled,
 * and the back key takes the same exit path as skip.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solnonex.mmc.R;

public class GuideCustomHobbyProductActivity extends WYActivity {

    private TextView tvJump;//跳过设定
    private TextView tvCustom;//定制产品


    /**
     * 初始化
     */
    private void assignViews(){
        tvJump=(TextView)findViewById(R.id.tvJump);
        tvCustom=(TextView)findViewById(R.id.tvCustom);

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The transition is applied right after finish, so the exit uses the bottom slide
                // animations instead of the default.
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
        });
        tvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), HobbyProductTypeActivity.class);
                goActivity(GuideCustomHobbyProductActivity.this, intent);
                // Finished after launching, so going back from the next screen does not return
                // here.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_custom_hobby_product);

        disableSwipeBack(true);
        assignViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                // Returning true consumes the back key, so the default back handling does not also
                // run and replace the custom exit animation.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
