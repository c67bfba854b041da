/*
 * Lists albums of the print type passed in the "type" extra, using a staggered vertical grid: two
 * columns normally and one column for type 2. The album list is fetched from FrameDataStore again
 * on every onResume, so albums changed elsewhere show up when the user returns.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.CustomFontTextView;
import solvalio.com.vn.frame.adapter.AlbumAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.util.FrameDataStore;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

public class PrintSpecialActivity extends BaseActivity2 {

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private TextView titleView;
    private int printType = 0;

    private CustomFontTextView titleText;

    @Override
    public void initViews(Bundle savedInstanceState) {

        // This requires the intent to carry extras. The value drives both the column count and the
        // store query in onResume.
        printType = getIntent().getExtras().getInt("type");

        recyclerView = (RecyclerView) findViewById(R.id.mi);
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // Type 2 swaps the two-column manager for a single column before it is attached.
        if (printType == 2) {
            llm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(llm);
        titleView = (TextView) findViewById(R.id.l4);

        titleText = (CustomFontTextView) findViewById(R.id.l3);
        titleText.setText("M");

        adapter = new AlbumAdapter(this, printType);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dh;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches albums for the same printType on every resume and hands them to the adapter.
        adapter.setAlbums(FrameDataStore.getInstance(getApplicationContext()).getAlbums(printType));
    }
}
