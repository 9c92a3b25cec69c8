/*
 * Builds its two children in code, an AutoCompleteTextView that fills the row and an ImageButton
 * after it, and exposes both through binding. Callers wire behaviour through setters. The
 * keyboard's search action calls the search listener. The clear button empties the field and then
 * calls onClearListener. Each finished edit is forwarded to the text listeners. Completion words
 * come from a list that is turned into an adapter.
 */
package com.dalsarel.components.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The main screen's search field: a text input with completions and a clear button. */
public class SearchView extends LinearLayout {
    /** The view's children. */
    public static final class Binding {
        public final AutoCompleteTextView input;
        public final ImageButton clearButton;

        Binding(AutoCompleteTextView input, ImageButton clearButton) {
            this.input = input;
            this.clearButton = clearButton;
        }
    }

    public final Binding binding;
    /** Runs after the clear button emptied the field. */
    public Function0<Unit> onClearListener;
    private Function0<Unit> searchListener;
    private List<String> autoCompleteWords;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        AutoCompleteTextView input = new AutoCompleteTextView(context);
        input.setSingleLine(true);
        // Completions are offered from the first typed character onward.
        input.setThreshold(1);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returns true for every editor action, so the action counts as handled even when no
        // search listener is set.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (searchListener != null) searchListener.invoke();
            return true;
        });
        // A width of 0 with weight 1 gives the input all the width the clear button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageButton clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // app.listeners.DialogClickListener's default branch is this click; it can take over once it compiles.
        clearButton.setOnClickListener(v -> {
            // The field is emptied before the listener runs, so the listener sees an empty field.
            clear();
            if (onClearListener != null) onClearListener.invoke();
        });
        addView(clearButton);
        binding = new Binding(input, clearButton);
    }

    public String getText() {
        Editable text = binding.input.getText();
        return text == null ? null : text.toString();
    }

    public void setText(String text) {
        binding.input.setText(text);
    }

    public List<String> getAutoCompleteWords() {
        return autoCompleteWords;
    }

    public void setAutoCompleteWords(List<String> words) {
        autoCompleteWords = words;
        // A null list removes the adapter and with it all completions; otherwise each call
        // replaces the adapter with a new one.
        binding.input.setAdapter(words == null ? null
                : new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, words));
    }

    public void showDropDown() {
        binding.input.showDropDown();
    }

    public void setCloseListener(Function0<Unit> listener) {
        // Writes the same field as the public onClearListener, so whichever was set last is the
        // one the clear button calls.
        onClearListener = listener;
    }

    public void setSearchListener(Function0<Unit> listener) {
        searchListener = listener;
    }

    public void setOnTextChangedListener(Function1<Editable, Unit> listener) {
        // Adds a watcher rather than replacing one, so each call stacks another listener, and all
        // of them run on every change.
        binding.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.invoke(s);
            }
        });
    }

    public void clear() {
        // Setting empty text also runs the text-changed listeners.
        binding.input.setText("");
    }

    /** Focuses the field and shows the keyboard. */
    public void open() {
        // The field takes focus first, since the input method shows the keyboard for the focused
        // view.
        binding.input.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.showSoftInput(binding.input, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard and the completions. */
    public void close() {
        hideKeyboard();
        binding.input.dismissDropDown();
    }

    public void hideKeyboard() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        // The keyboard is hidden through the field's window token, which is null while the view is
        // detached.
        if (imm != null) imm.hideSoftInputFromWindow(binding.input.getWindowToken(), 0);
    }
}
