/*
 * Shows the stored images both as a grid and as a ViewPager, both built from one list loaded by
 * loadImages. Tapping a cell moves the pager to that position and shows it over the grid, and Back
 * hides the pager before it closes the screen. Two buttons open PhotoSelectActivity with type 1 or
 * 2. Only the type 2 result rebuilds both adapters from a fresh load. Any load that finds no
 * images returns RESULT_OK and closes the screen.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.ImageGridAdapter;
import solvalio.com.vn.frame.adapter.ImagePagerAdapter;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.base.BaseActivity2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

public class Gallery_Activity extends BaseActivity2 {

    ImagePagerAdapter pagerAdapter;
    ImageGridAdapter gridAdapter;
    private ViewPager viewPager;
    private GridView gridView;
    private List<ImageTable> imageList;

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    /**
     * Replaces imageList with what the store holds now. Callers read imageList right after, so
     * this must run before either adapter is built.
     */
    private void loadImages() {
        imageList = FrameDataStore.getInstance(this).getAllImages();
    }

    @Override
    public void initViews(Bundle bundle) {
        gridView = (GridView) findViewById(R.id.eu);
        viewPager = (ViewPager) findViewById(R.id.ev);

        loadImages();
        // An empty store ends the screen with RESULT_OK. finish() does not return from this
        // method, so the click listeners below are still attached.
        if(imageList.size() == 0){
            setResult(RESULT_OK);
            finish();
        }
        if (imageList.size() > 0) {
            gridAdapter = new ImageGridAdapter(this, imageList);
            gridView.setAdapter(gridAdapter);

            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.setImages(imageList);
        }
        findViewById(R.id.ep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Gallery_Activity.this, PhotoSelectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Gallery_Activity.this, PhotoSelectActivity.class);
                intent.putExtra("type", 2);
                // Request code 444 is the only one onActivityResult reacts to. Photos picked
                // through this button refresh the gallery, while the type 1 button above waits for
                // no result.
                startActivityForResult(intent, 444);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
                viewPager.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 444) {
            loadImages();
            if(imageList.size() == 0){
                setResult(RESULT_OK);
                finish();
            }else {
                // The old pager adapter is detached and a new one is created, instead of updating
                // the old one. This way the pager drops the pages it built from the earlier list.
                viewPager.setAdapter(null);
                viewPager.destroyDrawingCache();
                pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.setImages(imageList);

                if (gridAdapter.getImages().size() > 0) {
                    gridAdapter.getImages().clear();
                }
                gridAdapter.setImages(imageList);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressed() {
        // After a grid tap the pager covers the grid, so Back first hides it and returns to the
        // grid instead of leaving.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
