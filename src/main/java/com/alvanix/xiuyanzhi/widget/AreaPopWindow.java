/*
 * Shows a full-width popup, 350 dp tall, that lists areas in one or two RecyclerViews and reports
 * the picked item's string through OnViewClickListener. With type 0, clicking an area in rv1
 * requests its sub-areas from the network, parses the JSON reply, puts an extra first entry named
 * "全部" at the top and shows that list in rv2. Other types list the given areas in rv1 directly.
 * Both branches forward AreaCityAdapter clicks to the same listener field, and the lambdas read it
 * at click time, so a listener set after construction still gets clicks.
 */
package com.alvanix.xiuyanzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.circle.activity.AreaAdapter;
import com.alvanix.xiuyanzhi.view.circle.activity.AreaCityAdapter;
import com.mibelio.basic_network.newHttp.HttpImpl;
import com.mibelio.basic_network.resp.GetAreaBean;
import com.mibelio.basic_network.utils.JsonUtil;

import java.util.List;

public class AreaPopWindow extends PopupWindow {
    private RecyclerView rv2;
    private RecyclerView rv1;

    private OnViewClickListener onViewClickListener;
    private Context context;
    private List<GetAreaBean> areas;
    private int type;

    /**
     * Builds the whole view inside the constructor, so areas and type must be ready before it
     * runs; the Activity serves as the Context for inflation and resource lookup.
     */
    public AreaPopWindow(Activity context, List<GetAreaBean> areas, int type) {
        this.context = context;
        this.areas = areas;
        this.type = type;
        initPop();
    }

    private void initPop() {
        View view = View.inflate(context, R.layout.pop_list, null);
        rv2 = (RecyclerView) view.findViewById(R.id.rv2);
        rv1 = (RecyclerView) view.findViewById(R.id.rv1);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 350 dp to pixels, so a density of 3 gives 1050 px.
        setHeight(dp2px(350f));
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // type 0 treats areas as parents whose children are fetched on click. Any other
        // type shows areas in rv1 as final choices.
        if (type == 0) {
            AreaAdapter areaAdapter = new AreaAdapter(context, areas);
            rv1.setLayoutManager(new LinearLayoutManager(context));
            rv1.setAdapter(areaAdapter);
            areaAdapter.setOnViewClickListener(areaId -> {
                HttpImpl instance = HttpImpl.getInstance();
                // Each click sends a new request, and the reply builds a new adapter for rv2 that
                // replaces whatever the previous click showed.
                instance.postObservable(instance.getApiClient().getAreas(areaId), data -> {
                    try {
                        List<GetAreaBean> getAreaBeans = JsonUtil.getInstance().fromJsonArray(data, GetAreaBean.class);
                        // Only the name is set on the extra entry; its other fields keep their
                        // defaults.
                        GetAreaBean cityEntity = new GetAreaBean();
                        cityEntity.setName("全部");
                        // Inserting at index 0 makes the entry first, which needs the parsed list
                        // to allow insertion.
                        getAreaBeans.add(0, cityEntity);
                        AreaCityAdapter areaCityAdapter = new AreaCityAdapter(context, getAreaBeans);
                        rv2.setLayoutManager(new LinearLayoutManager(context));
                        rv2.setAdapter(areaCityAdapter);
                        areaCityAdapter.setOnViewClickListener(item -> {
                            // The null check lets items be clicked before any listener is set.
                            if (onViewClickListener != null) {
                                onViewClickListener.onClicked(item);
                            }
                        });
                    } catch (Exception e) {
                        // Parse or adapter errors are only printed, and rv2 keeps its earlier
                        // content.
                        e.printStackTrace();
                    }
                }, (errCode, errMessage) -> {
                });
            });
        } else {
            AreaCityAdapter areaCityAdapter = new AreaCityAdapter(context, areas);
            rv1.setLayoutManager(new LinearLayoutManager(context));
            rv1.setAdapter(areaCityAdapter);
            areaCityAdapter.setOnViewClickListener(item -> {
                if (onViewClickListener != null) {
                    onViewClickListener.onClicked(item);
                }
            });
        }

    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 350 at density 2.75 gives 962.5
     * + 0.5 = 963.
     */
    public int dp2px(float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public interface OnViewClickListener {

        void onClicked(String item);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

}
