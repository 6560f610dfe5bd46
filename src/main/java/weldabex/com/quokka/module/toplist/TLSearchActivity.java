/*
 * Searches rooms as the user types: each text change sends the trimmed text as a query, and an
 * answer is shown only if it still matches the current text. Tapping a result opens
 * TLMultStreamActivity with that room as its "entity" extra.
 */
package weldabex.com.quokka.module.toplist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.adapter.TLAttenRoomAdapter;

/**
 * 搜索页面 (extra isRoom: rooms): the rooms matching the typed text; a tap opens the room
 */
public class TLSearchActivity extends TLParentActivity {

    private TLAttenRoomAdapter adapter;

    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Starts with an empty list; each accepted answer replaces it.
        adapter = new TLAttenRoomAdapter(this, new ArrayList<>(), false);
        adapter.setOnItemClickListener((entity, position) -> {
            Intent intent = new Intent(this, TLMultStreamActivity.class);
            // Only "entity" is set and "host" is not, so the room opens with the account as a
            // guest.
            intent.putExtra("entity", entity);
            startActivity(intent);
        });
        RecyclerView list = findViewById(R.id.rv_result);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change sends a request, and trimming makes "ab " and "ab" the same query.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        new TLQuokkaHttpRequestManager().requestSearchRoom(keyword, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                // An answer to text since changed is dropped.
                if (!keyword.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                // The adapter's data is replaced by the rooms parsed from the response, then the
                // adapter is told to refresh.
                adapter.setDataList(TLRoomEntity.getDataListFromJson(json, true));
                adapter.notifyDataChanged();
            }
        });
    }
}
