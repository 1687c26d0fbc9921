/*
 * Keeps a local history of search terms, shows it in a list, and opens the result screen for a
 * typed or tapped term. History is stored as Gson JSON in ACache under one key. onResume reloads
 * it into the adapter's list, onPause writes it back, and each new search is also saved at once.
 * When history exists, a marker item with isEnd set is appended for display and acts as the
 * clear-history row. Saving strips the marker so it is not persisted.
 */
package com.solnonex.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnonex.mmc.R;
import com.solnonex.mmc.adapter.MRecyclerViewAdapter;
import com.solnonex.mmc.adapter.SearchAdapter;
import com.solnonex.mmc.model.SearchModel;
import com.solnonex.mmc.util.ACache;
import com.solnonex.mmc.util.KeyboardUtil;
import com.solnonex.mmc.util.ListUtil;
import com.solnonex.mmc.util.StringUtil;
import com.solnonex.mmc.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends WYActivity {

    /**
     * ACache key that holds the JSON array of saved SearchModel entries.
     */
    private static final String KEY_SEARCH_RECORD="key_search_record";
    private EditText etSearch;
    private Button btnSearch;

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * Shared with the adapter, so each change here needs notifyDataSetChanged before it shows on
     * screen.
     */
    private List list;

    private ImageView ivLeftView;
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt from storage on each resume, so terms added before opening the result screen and
        // the marker row are current.
        list.clear();
        list.addAll(getSearchRecord());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSearchRecord();
    }

    private void init() {
        gson = new Gson();
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivLeftView = (ImageView) findViewById(R.id.ivLeftView);
        btnSearch= (Button) findViewById(R.id.btnSearch);
        ivLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hidekeyboardAt(v);

                // The term is trimmed, so input of only spaces counts as empty and is neither
                // recorded nor searched.
                String search=etSearch.getText().toString().trim();
                if(StringUtil.isEmpty(search)){
                    ToastUtil.show(getApplicationContext(),"请输入搜索内容");
                }else{
                    addSearchRecord(search);
                    Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                    intent.putExtra(SearchResultActivity.SEARCH_KEY,search);
                    goActivity(intent);
                    etSearch.setText("");
                }
            }
        });

        initListView();
    }

    protected void initListView(){
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        list = new ArrayList();
        adapter=new SearchAdapter(this,list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                SearchModel searchModel= (SearchModel) data;
                // The marker row clears all history instead of starting a search.
                if(searchModel.isEnd()){
                    delSearchRecord();
                }else{
                    if(data!=null){

                        // Removing the tapped entry before addSearchRecord re-inserts it moves it
                        // to the top instead of listing it twice.
                        list.remove(searchModel);
                        String search=searchModel.getTitle();
                        addSearchRecord(search);
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra(SearchResultActivity.SEARCH_KEY,search);
                        goActivity(intent);
                    }
                }
            }
        });
    }

    private void delSearchRecord(){
        try {
            // An empty value is written directly because saveSearchRecord skips writing when the
            // list is empty, which would leave the old JSON in place.
            ACache.get(this).put(KEY_SEARCH_RECORD,"");
            list.clear();
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addSearchRecord(String searchKey){
        try {
            if(StringUtil.isNull(list)||StringUtil.isEmpty(searchKey)){
                return;
            }
            SearchModel searchModel = new SearchModel();
            searchModel.setTitle(searchKey);
            // Newest terms go first. Example: 10 saved terms plus the marker make 11 items, and
            // adding a term makes 12. Index 10 is then the oldest term and is removed here.
            // saveSearchRecord then drops the marker, leaving 10 terms stored.
            list.add(0, searchModel);
            if (list.size() > 11) {
                list.remove(10);//删除最早的数据
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The early return inside the try leaves the method, so the save runs only after an entry
        // was added or an exception was caught.
        saveSearchRecord();
    }

    private void saveSearchRecord(){
        try {
            if(!ListUtil.isEmpty(list)){

                // Only the last item can be the marker, since getSearchRecord appends it at the
                // end and new terms go in at index 0. Removing it also takes it off the displayed
                // list until the next resume.
                SearchModel searchModel= (SearchModel) list.get(list.size()-1);
                if(searchModel.isEnd()){
                    list.remove(searchModel);
                }

                String json = gson.toJson(list);
                ACache.get(this).put(KEY_SEARCH_RECORD, json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private List getSearchRecord(){
        ArrayList<SearchModel> searchList=null;
        try {
            String json=ACache.get(this).getAsString(KEY_SEARCH_RECORD);
            // The TypeToken keeps the generic element type, so Gson builds SearchModel objects
            // rather than generic maps.
            Type listType=new TypeToken<ArrayList<SearchModel>>(){}.getType();
            searchList=new Gson().fromJson(json,listType);
        }catch (Exception e){
            e.printStackTrace();
        }

        // No stored data, unreadable JSON or an empty array all give an empty list with no marker.
        // The clear row therefore appears only when there is something to clear.
        if(ListUtil.isEmpty(searchList)){
            searchList=new ArrayList<>();
        }else{
            SearchModel searchModel = new SearchModel();
            searchModel.setIsEnd(true);
            searchModel.setTitle("清除搜索记录");
            searchList.add(searchModel);
        }

        return searchList;
    }
}
