/*
 * Renders a chapter's verses as styled text rows. getView prefixes each verse with its number and
 * strips note markup through convertHtmlFromVerseString, which bolds the number. On a chapter's
 * first verse it also shows the chapter number in bold at double size. Text colour comes from a
 * stored preference, selected verses are underlined, and refreshAdapter replaces the verse list.
 * convertVerseString is a separate renderer that turns notes into blue "[...]" markers instead of
 * removing them.
 */
package church.project.dailybible.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.model.VerseObj;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.utils.AppStartUtils;
import church.project.dailybible.viewholder.VerseViewHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class VerseArrayAdapter extends ArrayAdapter<VerseObj> {

    Context context;
    int layoutResourceId;
    ArrayList<VerseObj> verses;
    int textSize;


    public VerseArrayAdapter(Context context, int layoutResourceId, ArrayList<VerseObj> verses) {
        super(context, layoutResourceId, verses);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.verses = verses;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        VerseViewHolder holder = null;
        if (row == null) {
            holder = new VerseViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);

            holder.tvVerseContent = (TextView) row.findViewById(R.id.tvVerseContent);

            row.setTag(holder);
        } else {
            holder = (VerseViewHolder) row.getTag();
        }

        // Clears only the underline flag, which drops an underline left over from a recycled row
        // before the selected state is applied again.
        holder.tvVerseContent.setPaintFlags(holder.tvVerseContent.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        holder.tvVerseContent.setBackgroundColor(Color.TRANSPARENT);

        String content = verses.get(position).getId() + " " + verses.get(position).getContent();
        if (!TextUtils.isEmpty(content) && !content.equals("")) {
            VerseObj mVerse = verses.get(position);
            // The note pattern matches lazily, so "[note]a[/note] b [note]c[/note]" yields two
            // separate matches rather than one span across both notes.
            holder.tvVerseContent.setText(convertHtmlFromVerseString(mVerse, "\\[note\\].*?\\[/note\\]"), TextView.BufferType.SPANNABLE);

            holder.tvVerseContent.setTextSize(AppSetting.DEFAULT_VERSE_TEXT_SIZE);
            int mColorSetting = AppStartUtils.loadIntPreferences(context, AppSetting.KEY_SETTING_TEXT_COLOR, AppSetting.DEFAULT_TEXT_COLOR);
            // Stored values of zero or below are treated as 1. A setting of 1 gives black text for
            // every verse; any other setting gives black on highlighted verses and white on the
            // rest.
            if (mColorSetting<=0) mColorSetting = 1;
            if (mColorSetting ==1) holder.tvVerseContent.setTextColor(Color.BLACK);
            else {
                if (mVerse.isHighLight())
                    holder.tvVerseContent.setTextColor(Color.BLACK);
                else
                    holder.tvVerseContent.setTextColor(Color.WHITE);
            }

            if (getItem(position).isSelected()) {
                holder.tvVerseContent.setPaintFlags(
                        holder.tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

        }
        return row;
    }

    public void refreshAdapter(ArrayList<VerseObj> verses) {
        Log.d("LOG_APP", "REFRESH VERSE LIST: " + verses.size());
        clear();
        addAll(verses);
        notifyDataSetChanged();
    }

    public SpannableString convertVerseString(String message, String regex) {
        String mMessage = message;
        Matcher m = Pattern.compile(regex).matcher(mMessage);
        ArrayList<String> notes = new ArrayList<String>();

        while (m.find()) {
            // String.replace swaps every occurrence of the matched text. The note body is kept by
            // dropping the first 6 and last 7 characters, which are the lengths of "[note]" and
            // "[/note]" when the note pattern is used.
            mMessage = mMessage.replace(m.group(), "[...]");
            notes.add((m.group()).substring(6, m.group().length() - 7));
        }

        SpannableString ss = new SpannableString(Html.fromHtml(mMessage));

        // Marker offsets are searched for in the Jsoup plain text but applied to the Html.fromHtml
        // text, so they line up only where both renderings of the markup give the same characters.
        String mPlain = Jsoup.parse(mMessage).text();

        int startHighlight = mPlain.indexOf("[...]");
        while (startHighlight >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // set to false to remove underline
                }
            };
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);

            // Each marker is five characters long, so the clickable and blue spans cover exactly
            // "[...]", and the next search starts just after it.
            ss.setSpan(clickableSpan, startHighlight, startHighlight + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
            ss.setSpan(fcs, startHighlight, startHighlight + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            startHighlight = mPlain.indexOf("[...]", startHighlight + 5);
        }
        return ss;
    }

    public SpannableString convertHtmlFromVerseString(VerseObj mVerseObj, String regex) {

        Log.d("LOG_APP","LOAD VERSE ---");
        // The pattern runs over the verse content only, and each text it finds is then removed
        // from the whole message, including any other place where the same text occurs.
        Matcher m = Pattern.compile(regex).matcher(mVerseObj.getContent());

        String mChpId = String.valueOf(mVerseObj.getChapterNumber());
        String mVerseId = String.valueOf(mVerseObj.getId());
        String mMessage = null;
        if (mVerseObj.isFirstVerse()) {
            Log.d("LOG_APP","IS FIRST VERSE");
            // Html.fromHtml turns "<br>" into a single newline, so for chapter 12, verse 3 the
            // spanned text starts with "12", a newline, then "3 ".
            mMessage = mVerseObj.getChapterNumber() + "<br>" + mVerseObj.getId() + " " +  mVerseObj.getContent();
        } else
            mMessage = mVerseObj.getId() + " " + mVerseObj.getContent();

        while (m.find()) {
            mMessage = mMessage.replace(m.group(), "");
        }

        SpannableString ss = new SpannableString(Html.fromHtml(mMessage));
        if (mVerseObj.isFirstVerse()) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, mChpId.length(), 0);
            ss.setSpan(new RelativeSizeSpan(2f), 0, mChpId.length(), 0);
            // Continuing that example, the chapter span runs from 0 to 2. The verse-number span
            // starts after the newline at 3 and ends at 2 + 2 + 1 = 5, so it takes in the digit
            // and the space after it.
            ss.setSpan(new StyleSpan(Typeface.BOLD), mChpId.length() + 1, mChpId.length() + 2 + mVerseId.length(), 0);
        } else{
            // For verse 15 the bold span covers indices 0 to 2, which are the two digits.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, mVerseId.length(), 0);
        }

        return ss;
    }
}
