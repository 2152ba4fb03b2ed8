/*
 * Lets the user build a rule's list of phone numbers and returns it under the "numbers" extra. The
 * intent supplies the starting list, "checkNumberFormat" and "supportWildcard" flags given as
 * strings, and a request code. Numbers can be typed in, picked from contacts, edited in a dialog
 * or deleted after confirmation, all through the inner NumberListAdapter. That adapter stores
 * spaces as "__", keeps entries unique and puts new ones at the top. Format checks apply only to
 * edits, with checkNumberFormat choosing which check.
 */
package com.brirodor.smslater.ui.rule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EditNumbersActivity extends BaseSubActivity {

    /**
     * Matches a whole string made only of digits, '*', '-' and '|' (the '|' is inside the
     * character class). For example, "12*-34" matches, while "12 34" and "+1234" do not.
     */
    private static final Pattern numberPattern = Pattern.compile("[\\d|\\*|-]+");
    @BindView(R.id.tvAutoEmptyRuleNumbers)
    TextView tvAutoEmptyRuleNumbers;
    @BindView(R.id.etInputNewNumber)
    EditText etInputNewNumber;
    @BindView(R.id.btnInsertNewNumber)
    TextView btnInsertNewNumber;
    @BindView(R.id.btnChooseContacts)
    TextView btnChooseContacts;
    @BindView(R.id.tvNumberFormatDesc)
    TextView tvNumberFormatDesc;
    @BindView(R.id.lvRuleNumbers)
    ListView lvRuleNumbers;
    @BindView(R.id.tvSaveRuleNumbers)
    TextView tvSaveRuleNumbers;
    @BindView(R.id.rlTopUsers)
    RelativeLayout rlTopUsers;
    @BindView(R.id.rlLastUsers)
    RelativeLayout rlLastUsers;
    /**
     * Created in onCreate before loadFromIntent, which fills it.
     */
    NumberListAdapter adapter;
    /**
     * Set only from the "checkNumberFormat" extra; true switches edit validation from
     * numberPattern to PhoneNumberUtils.isGlobalPhoneNumber.
     */
    private boolean checkNumberFormat = false;
    /**
     * Only shows or hides tvNumberFormatDesc; no validation reads it.
     */
    private boolean supportWildcard;
    /**
     * Request code for the contact picker; it stays 0 when the intent has no extras, since it is
     * read only inside that branch.
     */
    private int requestCode;

    private void confirmDeleteNumber(final String number) {
        // The number here is the stored form, with "__" for spaces, both in the message and for
        // removeNumber.
        ConfirmDialogs.showConfirm(this, null,
                getString(R.string.confirm_delete_number) + ":" + number,
                new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // ConfirmDialogs reports the choice as an int; 0 is taken as confirmation,
                        // and any other value leaves the list unchanged.
                        if (which == 0) {
                            adapter.removeNumber(number);
                            Toast.makeText(getBaseContext(), R.string.deleteOk,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showEditNumberDialog(final String number) {
        // Only the dialog message shows spaces restored; the original stored string is what
        // updateNumber later removes.
        String shownNumber = restoreSpaces(number);
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.title_editNumber)
                .setMessage(getString(R.string.desc_editNumber) + ":" + shownNumber)
                .setView(input)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String newNumber = input.getText().toString().trim();
                        // A blank entry closes the dialog with no change; non-blank text goes to
                        // updateNumber, whose format check can still reject it with its own toast.
                        if (newNumber.length() > 0) {
                            adapter.updateNumber(number, newNumber);
                            Toast.makeText(getBaseContext(), R.string.editOk,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    private void loadFromIntent() {
        // Reads the extras, then attaches the button listeners, which read the adapter and
        // requestCode only when clicked.
        readIntentExtras();
        setupListeners();
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().size() > 0) {
            ArrayList<String> dataList = getIntent().getExtras().getStringArrayList("numberList");
            if (dataList != null) {
                adapter.setNumbers(dataList);
            }
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
            // non-empty text sets the flag to false, and an empty or missing string leaves it
            // unchanged.
            try {
                String formatCheck = getIntent().getStringExtra("checkNumberFormat");
                if (StringUtils.isNotEmpty(formatCheck)) {
                    checkNumberFormat = Boolean.parseBoolean(formatCheck);
                }
                String wildcard = getIntent().getStringExtra("supportWildcard");
                if (StringUtils.isNotEmpty(wildcard)) {
                    supportWildcard = Boolean.parseBoolean(wildcard);
                }
                // Runs only when extras exist; otherwise the description keeps the visibility set
                // in the layout.
                tvNumberFormatDesc.setVisibility(supportWildcard ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                //nothing.
            }
            // Defaults to 0x03 when the extra is absent but other extras exist.
            requestCode = getIntent().getIntExtra("requestCode", 0x03);
        }
    }

    private void setupListeners() {
        btnInsertNewNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Typed text is trimmed but not format-checked before it is added.
                String num = etInputNewNumber.getText().toString();
                if (num == null || num.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), R.string.no_number_to_insert,
                            Toast.LENGTH_LONG).show();
                } else {
                    num = num.trim();
                    // Goes through addNumber, so a duplicate is ignored and a new number appears
                    // at the top.
                    adapter.addNumber(num);
                    etInputNewNumber.setText("");
                }
            }
        });
        btnChooseContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ChooseContactsActivity.class);
                // The same code comes back in onActivityResult, which does not check it.
                startActivityForResult(intent, requestCode);
            }
        });
        tvSaveRuleNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Hands back the adapter's own list, with spaces still encoded as "__".
                i.putStringArrayListExtra("numbers", adapter.getNumbers());
                setResult(android.app.Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    private String restoreSpaces(String num) {
        // Reverses encodeSpaces for display, e.g. "138__0000" becomes "138 0000".
        if (num != null && num.indexOf("__") != -1) {
            return num.replace("__", " ");
        } else {
            return num;
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onActivityResult(int rc, int result, Intent data) {
        if (result == android.app.Activity.RESULT_OK) {
            // The picker's "selected" list is merged through addNumbers, which encodes spaces and
            // skips numbers already present.
            ArrayList<String> fromPickContact = data.getStringArrayListExtra("selected");
            adapter.addNumbers(fromPickContact);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_numbers);
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        this.setTitle(getString(R.string.title_edit_rule_numbers));

        // The adapter must exist before loadFromIntent, which writes the intent's numbers into it.
        adapter = new NumberListAdapter();
        lvRuleNumbers.setAdapter(adapter);
        lvRuleNumbers.setEmptyView(tvAutoEmptyRuleNumbers);

        loadFromIntent();
    }

    private class NumberListAdapter extends BaseAdapter {
        /**
         * Holds numbers in stored form: spaces encoded, no duplicates, newest first.
         */
        private List<String> numbers = new ArrayList<>();

        /**
         * For example, "138 0000" is stored as "138__0000"; null or space-free input is returned
         * unchanged.
         */
        private String encodeSpaces(String num) {
            if (num != null && num.indexOf(" ") != -1) {
                return num.replace(" ", "__");
            } else {
                return num;
            }
        }

        public void addNumber(String num) {
            num = encodeSpaces(num);
            // Duplicates are compared after encoding, so "1 2" and "1__2" count as the same
            // number.
            if (numbers.indexOf(num) == -1) {
                numbers.add(0, num);
            }
            notifyDataSetChanged();
        }

        /**
         * Each new number goes to index 0 in turn, so a batch ends up reversed at the top; for
         * example, adding [a, b, c] to an empty list gives [c, b, a].
         */
        public void addNumbers(List<String> fromPickContact) {
            if (fromPickContact != null && fromPickContact.size() > 0) {
                for (String num : fromPickContact) {
                    num = encodeSpaces(num);
                    if (numbers.indexOf(num) == -1) {
                        numbers.add(0, num);
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void removeNumber(String num) {
            numbers.remove(num);
            notifyDataSetChanged();
        }

        /**
         * The cast holds because numbers is only ever created as an ArrayList; callers get the
         * live list rather than a separate one.
         */
        public ArrayList<String> getNumbers() {
            return (ArrayList<String>) numbers;
        }

        /**
         * origin is the stored form taken from the list, while newNumber is the raw trimmed dialog
         * text.
         */
        public void updateNumber(String origin, String newNumber) {
            if (checkNumberFormat) {
                if (!PhoneNumberUtils.isGlobalPhoneNumber(newNumber)) {
                    Toast.makeText(EditNumbersActivity.this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (!numberPattern.matcher(newNumber).matches()) {
                // In this mode the whole number must match numberPattern, so a space or a '+'
                // rejects it.
                Toast.makeText(EditNumbersActivity.this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }
            // Removing before adding moves the edited number to the top; for example, editing
            // "555" to "5-55" in [111, 555] gives [5-55, 111]. If newNumber already exists, origin
            // is simply dropped.
            numbers.remove(origin);
            addNumber(newNumber);
        }

        public void setNumbers(List<String> dataList) {
            // Null or empty input leaves the list alone; the extra notify repeats the one
            // addNumbers already sent.
            if (dataList != null && dataList.size() > 0) {
                addNumbers(dataList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers == null ? null : numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and binds new listeners that capture this position's
            // stored number, which the delete and edit buttons act on.
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rule_number_list_item, null);
            final String number = (String) getItem(position);
            if (number != null) {
                TextView tvNumber = convertView.findViewById(R.id.tvNumber);
                TextView tvNumberName = convertView.findViewById(R.id.tvNumberName);
                TextView btnDelete = convertView.findViewById(R.id.btnDeleteNumber);
                TextView btnEdit = convertView.findViewById(R.id.btnEditNumber);
                if (tvNumber != null) {
                    tvNumber.setText(number);
                    int visible = View.GONE;
                    // The contact lookup uses the stored form, and the name line stays hidden when
                    // the lookup returns null.
                    String name = ContactUtils.getContactName(EditNumbersActivity.this, number);
                    if (name != null) {
                        tvNumberName.setText(name);
                        visible = View.VISIBLE;
                    }
                    tvNumberName.setVisibility(visible);
                }
                if (btnDelete != null) {
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmDeleteNumber(number);
                        }
                    });
                }
                if (btnEdit != null) {
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            showEditNumberDialog(number);
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
