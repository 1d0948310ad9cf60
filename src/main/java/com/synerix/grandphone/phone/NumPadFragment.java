/*
 * A dialer keypad that builds a number in one output field and acts on it. Key rows insert digits,
 * '*', '#' or, on a long press of 0, '+' at the cursor. Holding the delete row removes characters
 * on a repeating timer. A one-second press on the field copies its text to the clipboard, or
 * pastes into it when empty. The call row encodes each '#' and passes the text to
 * CommonFunctions.callNumber. initView must run before prepareEditText, because both use
 * editTNumpadOutput, and the data of the launching intent can prefill the field.
 */
package com.synerix.grandphone.phone;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;

public class NumPadFragment extends PhoneBaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Every keypad edit goes through this field's Editable at the selection start, so the cursor
     * decides where text goes.
     */
    private EditText editTNumpadOutput;
    /**
     * Holds only the timer of the latest delete press; each press replaces it, and up or cancel
     * stops it.
     */
    private CountDownTimer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_numpad, container, false);
        context = (BaseActivity) getActivity();
        setAnaliticsScreen("NumPadFragment");
        // Keeps the soft keyboard hidden when the screen opens, so the keypad rows are the way to
        // enter text.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Wiring the views and the intent prefill run only on a first creation, not when the
        // fragment is rebuilt from saved state.
        if (savedInstanceState == null) {
            initView(rootView);
            prepareEditText();
        }
        return rootView;
    }

    private void prepareEditText() {
        // The formatting watcher regroups the digits for the locale after each change, so
        // separators can appear in the field's text.
        editTNumpadOutput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // This Handler is made on the thread that runs onCreateView, and the delayed long-press
        // runnable runs there too.
        final Handler handler = new Handler();

        // Long press: copy the number to the clipboard, or paste from it when the field is empty
        final Runnable mLongPressed = new Runnable() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run() {
                // A non-empty field is copied; an empty field is filled from the clipboard
                // instead.
                if (editTNumpadOutput.getText().length() > 0) {
                    CommonFunctions.log_i("copy to clipboard");
                    int sdk = Build.VERSION.SDK_INT;
                    // Below Honeycomb only the older text ClipboardManager exists, so its plain
                    // setText is used; newer versions wrap the text in a ClipData.
                    if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard =
                                (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(editTNumpadOutput.getText());
                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText(editTNumpadOutput.getText(), editTNumpadOutput.getText());
                        clipboard.setPrimaryClip(clip);
                    }

                    CommonFunctions.showToast(context, context.getString(R.string.copy_clipboard));
                }

                else {

                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard =
                                (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard.getText() != null) {
                            setText(clipboard.getText().toString());
                            CommonFunctions.log_i(clipboard.getText().toString());
                        }

                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Only the text of the first clip item is pasted, and it replaces the
                        // whole field; a clip with no text leaves the field unchanged.
                        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
                            if (clipboard.getPrimaryClip().getItemCount() > 0) {
                                android.content.ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                                if (item.getText() != null) {
                                    CommonFunctions.log_i(item.getText().toString());
                                    setText(item.getText().toString());
                                }
                            }
                        }
                    }

                }
            }
        };

        View.OnTouchListener outputTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        CommonFunctions.log_i("action_down");
                        // The long-press runnable fires after 1000 ms unless ACTION_UP or
                        // ACTION_CANCEL removes it first.
                        handler.postDelayed(mLongPressed, 1000);
                        int offset;
                        Layout layout = ((EditText) v).getLayout();
                        // Adding the scroll offset maps a touch on a scrolled field to the text
                        // under the finger.
                        float x = event.getX() + editTNumpadOutput.getScrollX();
                        // Finds the character offset on the single line that is nearest to the
                        // touch point.
                        offset = layout.getOffsetForHorizontal(0, x);
                        if (offset > 0) // Sadece text varken işlem yapsın
                        {
                            // A touch past the end of the text leaves the cursor at the end;
                            // inside the text it goes one place left. For "123", a touch right of
                            // '3' gives offset 3 and the cursor stays at 3, and a touch nearest
                            // offset 2 puts the cursor at 1.
                            if (x > layout.getLineMax(0)) {
                                editTNumpadOutput.setSelection(offset);

                            }
                            else

                            editTNumpadOutput.setSelection(offset - 1);
                        }

                        break;

                    // Lifting or cancelling before 1000 ms removes the pending runnable, so a
                    // short tap only moves the cursor.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        CommonFunctions.log_i("action_up");
                        handler.removeCallbacks(mLongPressed);
                        break;
                }
                // Returning true stops the field's own touch handling. Cursor placement and the
                // long press come only from this listener.
                return true;
            }
        };

        editTNumpadOutput.setOnTouchListener(outputTouchListener);

        // Prefill from the launching intent's data. For example, "tel:123" splits into ["tel",
        // "123"]. "tel:" splits to one part and fills nothing, and a second ':' gives three parts
        // and fills nothing. The number is decoded, so "tel:%2A123%23" fills "*123#".
        Uri phoneUri = getActivity().getIntent().getData();

        if (phoneUri != null) {
            String[] str = phoneUri.toString().split(":");
            if (str.length == 2) {
                setText(Uri.decode(str[1]));
            }
        }

    }

    /**
     * Sends every key row to onClick. The 0 row also gets onLongClick, and the delete row uses raw
     * touches instead of clicks.
     */
    private void initView(View rootView) {
        editTNumpadOutput = (EditText) rootView.findViewById(R.id.editTNumpadOutput);

        View rowAddContact = rootView.findViewById(R.id.layoutNumpadAddContact);
        rowAddContact.setOnClickListener(this);

        View row1 = rootView.findViewById(R.id.layoutNumpad1);
        row1.setOnClickListener(this);

        View row2 = rootView.findViewById(R.id.layoutNumpad2);
        row2.setOnClickListener(this);

        View row3 = rootView.findViewById(R.id.layoutNumpad3);
        row3.setOnClickListener(this);

        View row4 = rootView.findViewById(R.id.layoutNumpad4);
        row4.setOnClickListener(this);

        View row5 = rootView.findViewById(R.id.layoutNumpad5);
        row5.setOnClickListener(this);

        View row6 = rootView.findViewById(R.id.layoutNumpad6);
        row6.setOnClickListener(this);

        View row7 = rootView.findViewById(R.id.layoutNumpad7);
        row7.setOnClickListener(this);

        View row8 = rootView.findViewById(R.id.layoutNumpad8);
        row8.setOnClickListener(this);

        View row9 = rootView.findViewById(R.id.layoutNumpad9);
        row9.setOnClickListener(this);

        View row0 = rootView.findViewById(R.id.layoutNumpad0);
        row0.setOnClickListener(this);
        // The long-click handler returns true for this row, so holding 0 adds '+' without also
        // adding '0'.
        row0.setOnLongClickListener(this);

        View rowY = rootView.findViewById(R.id.layoutNumpadY);
        rowY.setOnClickListener(this);

        View rowK = rootView.findViewById(R.id.layoutNumpadK);
        rowK.setOnClickListener(this);

        View rowDelete = rootView.findViewById(R.id.layoutNumpadDelete);
        // Delete works on raw touches. Down removes one character at once and keeps removing until
        // up or cancel stops the timer.
        rowDelete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        deleteChar();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mTimer.cancel();
                        break;
                }
                return true;
            }
        });

        View rowCall = rootView.findViewById(R.id.layoutNumpadCall);
        rowCall.setOnClickListener(this);
    }

    /**
     * Copies the input and replaces each '#' with Uri.encode("#"), which is "%23"; every other
     * character stays as it is. For example, "*123#" becomes "*123%23", and an empty input gives
     * an empty string.
     */
    private String ussdToCallableUri(String ussd) {

        String uriString = "";

        for (char c : ussd.toCharArray()) {
            if (c == '#') {
                uriString += Uri.encode("#");
            } else {
                uriString += c;
            }
        }

        return uriString;
    }

    // Keeps deleting characters while the delete key is held down
    private void deleteChar() {
        // The timer runs for 9999999 ms, about 166 minutes, and ticks every 250 ms. Each tick
        // deletes one character, so holding the key removes about four per second. onFinish does
        // nothing, so deletion simply stops when the span ends.
        mTimer = new CountDownTimer(9999999, 250) {

            @Override
            public void onTick(long millisUntilFinished) {
                deleteText();
            }

            @Override
            public void onFinish() {

            }
        };
        mTimer.start();
    }

    public void addContact() {
        // Opens the system insert-contact screen with the field's current text filled in as the
        // phone number.
        Intent saveNumber = new Intent(ContactsContract.Intents.Insert.ACTION);
        saveNumber.setType(ContactsContract.Contacts.CONTENT_TYPE);
        saveNumber.putExtra(ContactsContract.Intents.Insert.PHONE, editTNumpadOutput.getText());
        context.startActivity(saveNumber);
    }

    /**
     * Maps each key row's id to what it does. Y inserts '*', K inserts '#', and the call row acts
     * only when the field has text.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layoutNumpad1) {
            addText("1");
        }

        else if (view.getId() == R.id.layoutNumpad2) {
            addText("2");
        }

        else if (view.getId() == R.id.layoutNumpad3) {
            addText("3");
        }

        else if (view.getId() == R.id.layoutNumpad4) {
            addText("4");
        }

        else if (view.getId() == R.id.layoutNumpad5) {
            addText("5");
        }

        else if (view.getId() == R.id.layoutNumpad6) {
            addText("6");
        }

        else if (view.getId() == R.id.layoutNumpad7) {
            addText("7");
        }

        else if (view.getId() == R.id.layoutNumpad8) {
            addText("8");
        }

        else if (view.getId() == R.id.layoutNumpad9) {
            addText("9");
        }

        else if (view.getId() == R.id.layoutNumpad0) {
            addText("0");
        }

        else if (view.getId() == R.id.layoutNumpadY) {
            addText("*");
        }

        else if (view.getId() == R.id.layoutNumpadK) {
            addText("#");
        }

        else if (view.getId() == R.id.layoutNumpadCall) {
            if (editTNumpadOutput.getText() != null && editTNumpadOutput.getText().length() > 0) {
                // Concatenating turns the Editable into a String, so any separators added by the
                // formatting watcher are passed along with the digits.
                String ussd = "" + editTNumpadOutput.getText();
                String ussdfinal = ussdToCallableUri(ussd);
                CommonFunctions.callNumber(context, ussdfinal);
            }
        }

        else if (view.getId() == R.id.layoutNumpadAddContact) {
            addContact();
        }

    }

    /**
     * Inserts at the cursor and keeps any text after it. For example, "13" with the cursor at 1
     * becomes "123" after addText("2").
     */
    public void addText(String string) {
        int start = editTNumpadOutput.getSelectionStart();
        editTNumpadOutput.getText().insert(start, string);
    }

    /**
     * Removes the character just before the cursor, so "123" with the cursor at 3 becomes "12"; at
     * position 0 nothing is removed.
     */
    public void deleteText() {
        int start = editTNumpadOutput.getSelectionStart();
        if (start != 0) {

            editTNumpadOutput.getText().delete(start - 1, start);
        }
    }

    /**
     * Replaces the whole content by clearing the field and then inserting at the cursor of the now
     * empty field. Paste and the intent prefill both use it.
     */
    public void setText(String string) {

        editTNumpadOutput.setText("");
        int start = editTNumpadOutput.getSelectionStart();
        editTNumpadOutput.getText().insert(start, string);
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the 0 row consumes the long press; any other view returns false, so its long press
        // is left unhandled.
        boolean controlClick = false;
        if (view.getId() == R.id.layoutNumpad0) {
            addText("+");
            controlClick = true;
        }

        return controlClick;
    }
}
