package com.ralrilin.privacy;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts' numbers for the call blocker's list (the blacklist opens it with
 * EXTRA_IS_BLACK_LIST_MODE, the only mode in the tree): the numbers not listed yet, each with its
 * contact's name; the button lists the checked ones.
 */
public class BlockListActivity extends ToolbarActivity {
    private final List<CallAssistantSupport.Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_assistant_pick);
        setUpToolbar(R.string.privacy_call_assistant_from_contacts);
        List<String> listed = BlockListManager.getBlackList();
        List<String> rows = new ArrayList<>();
        for (CallAssistantSupport.Contact contact : CallAssistantSupport.loadContacts()) {
            if (!listed.contains(contact.number) && !contacts.contains(contact)) {
                contacts.add(contact);
                rows.add(contact.name + "\n" + contact.number);
            }
        }
        final ListView list = (ListView) findViewById(R.id.call_assistant_pick_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setEmptyView(findViewById(R.id.call_assistant_pick_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        findViewById(R.id.call_assistant_pick_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> numbers = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked.get(i)) {
                        numbers.add(contacts.get(i).number);
                    }
                }
                BlockListManager.addToBlackList(numbers);
                finish();
            }
        });
    }
}
