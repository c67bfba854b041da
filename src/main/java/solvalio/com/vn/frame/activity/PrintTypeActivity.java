/*
 * Shows the menu supplied by HomeMenuAdapter in a two-column staggered vertical grid under the
 * title "M". All items come from the adapter built with this activity; the screen itself loads no
 * data, and R.id.kx closes it.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.adapter.HomeMenuAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

public class PrintTypeActivity extends BaseActivity2 {

    private RecyclerView recyclerView;
    private HomeMenuAdapter adapter;
    private TextView titleView;

    private CustomFontTextView titleText;

    @Override
    public void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.mi);
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        titleView = (TextView) findViewById(R.id.l4);

        titleText = (CustomFontTextView) findViewById(R.id.l3);
        titleText.setText("M");

        adapter = new HomeMenuAdapter(this);
        recyclerView.setAdapter(adapter);

        // Closing only finishes the activity and sets no result.
        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.di;
    }
}
