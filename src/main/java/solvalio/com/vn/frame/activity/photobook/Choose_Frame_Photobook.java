/*
 * Loads a category's photobook frames for one style, shows a filtered subset in a grid and returns
 * the chosen frame to the caller. initViews reads the extras. loadData sends the PhotoBookTask
 * request and wires the grid and back button, and onFrameHomeRefreshed builds the FrameAdapter
 * when data arrives.
 */
package solvalio.com.vn.frame.activity.photobook;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.TouchableOpacity;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.callback.FrameHomeRefreshCallback;
import solvalio.com.vn.frame.fetch.PhotoBookTask;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.model.request.RequestGetPhotoBook;
import solvalio.com.vn.frame.model.response.ResponseGetFrameHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a frame for a photobook and returns its mask id as KEY_MASK_ID and its source as
 * url.
 */
public class Choose_Frame_Photobook extends FullHeightActivity implements FrameHomeRefreshCallback {
    public FrameAdapter adapter;

    private int cateId;
    private String frameStyle;
    private TouchableOpacity backButton;
    private GridView gridView;
    private int page = 1; // current loaded page

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Callers pass the frame style as an int; it is sent as text in photobook_style.
        frameStyle = String.valueOf(getIntent().getExtras().getInt("KEY_FRAME_STYLE"));
        cateId = getIntent().getExtras().getInt("KEY_CATE_ID");
    }


    @Override
    public int getLayoutId() {
        return R.layout.b5;
    }

    @Override
    public void loadData() {
        // Uses cateId and frameStyle, which initViews set; the views are looked up here rather
        // than in initViews.
        RequestGetPhotoBook request = new RequestGetPhotoBook(getAuthenticated());
        request.setCate_id(cateId);
        request.setPhotobook_style(frameStyle);
        request.setPage(page);
        backButton =  (TouchableOpacity) findViewById(R.id.i0);
        gridView = (GridView) findViewById(R.id.i5);
        PhotoBookTask task = new PhotoBookTask(this, this);
        task.execute(request);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i = new Intent();
                // adapter is created only in onFrameHomeRefreshed, so the grid has items to click
                // only after that.
                i.putExtra("KEY_MASK_ID", adapter.getFrame(position).getMaskId());
                i.putExtra("url",adapter.getFrame(position).getSource());
                // The back button finishes without calling setResult, so the caller receives
                // RESULT_CANCELED in that case.
                setResult(RESULT_OK, i);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onFrameHomeRefreshed(ResponseGetFrameHome response) {
        if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {
            List<Frame> frameList = new ArrayList<>();
            for (int i = 0; i < response.getData().size(); i++) {
                // Keeps index 0 and the odd indexes except 19. From 20 items that gives 0, 1, 3,
                // …, 17, which is ten frames.
                if ((i!= 19)&&(((i%2)!=0)||(i==0))) {
                    frameList.add(response.getData().get(i));
                }
            }
            // The style goes to the adapter as text, the same form sent in the request.
            adapter = new FrameAdapter(Choose_Frame_Photobook.this, frameList, frameStyle);
            gridView.setAdapter(adapter);

        }
    }

    @Override
    public void onFrameHomeRefreshDone() {

    }

}
