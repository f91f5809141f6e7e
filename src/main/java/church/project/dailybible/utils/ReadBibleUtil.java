/*
 * Turns a fragment of article HTML into styled Android text whose scripture links open a passage
 * popup. getClickableBibleFromText first collects the bold, italic, table and anchor fragments
 * from the raw HTML. It then flattens the tags into plain text with newlines and tabs, and lays
 * spans over that text by searching for each collected text. Each link span keeps the address read
 * from its anchor's data-bible attribute, and tapping it calls showDialogBible. showDialogBible
 * parses that address, loads verses through ChapterProvider and lists them in a dialog with a
 * footer button.
 */
package church.project.dailybible.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import church.project.dailybible.R;
import church.project.dailybible.adapter.VerseArrayAdapter;
import church.project.dailybible.dataprovider.ChapterProvider;
import church.project.dailybible.model.ChapterObj;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.jsoup.Jsoup;

public class ReadBibleUtil {

    /**
     * Pairs a link's visible text, which is used to find where its span goes, with its data-bible
     * address, which is used when the link is tapped. The address is null when the anchor has no
     * such attribute.
     */
    static class ClickableLinkObj {
        private String bibleRawAddress;
        private String bibleAddress;

        public String getBibleRawAddress() {
            return bibleRawAddress;
        }

        public void setBibleRawAddress(String bibleRawAddress) {
            this.bibleRawAddress = bibleRawAddress;
        }

        public String getBibleAddress() {
            return bibleAddress;
        }

        public void setBibleAddress(String bibleAddress) {
            this.bibleAddress = bibleAddress;
        }
    }

    /**
     * Returns a SpannableString built from txtHtml. Each link's click handler captures
     * activityContext, which later hosts the dialog and its ChapterProvider.
     */
    public static SpannableString getClickableBibleFromText(String txtHtml,
                                                            final FragmentActivity activityContext) {
        // The style and table lists come from the raw HTML before any tag is removed; their texts
        // are searched for later in the flattened text.
        final String[] boldTextArr = ReadBibleUtil.getBoldTextArrFromContent(txtHtml);
        final String[] italicTextArr = ReadBibleUtil.getItalicTextArrFromContent(txtHtml);
        String[] tableTextArr = ReadBibleUtil.getTableTextFromContent(txtHtml);

        ArrayList<ClickableLinkObj> listBibleAddress = new ArrayList<>();
        String text = txtHtml;
        // Matches an a tag, with or without attributes, up to the nearest closing tag; the
        // lookahead keeps tags such as abbr from matching. Because . excludes line breaks, a link
        // split across lines is not matched.
        Pattern pBible = Pattern.compile("<a(?=[>\\s])[^>]*>.*?</a>");
        // The matcher keeps scanning the original HTML even though text is reassigned below, so
        // the anchors are found in source order.
        Matcher mBible = pBible.matcher(text);
        while (mBible.find()) {
            final String holderBibleRawAddress = Jsoup.parse(mBible.group()).text();
            // replace swaps every copy of this exact anchor HTML for its text. A later identical
            // anchor therefore changes nothing here, but it still adds its own entry below.
            text = text.replace(mBible.group(), holderBibleRawAddress);

            final ClickableLinkObj clickableLinkObj = new ClickableLinkObj();
            clickableLinkObj.setBibleRawAddress(holderBibleRawAddress);
            clickableLinkObj.setBibleAddress(ReadBibleUtil.getBibleAddressFromLink(mBible.group()));

            listBibleAddress.add(clickableLinkObj);
        }

        // Each table found in the raw HTML becomes plain text through Html.fromHtml. The swap only
        // takes effect where that exact table markup still appears in text.
        if (tableTextArr.length > 0) {
            for (int i = 0; i < tableTextArr.length; i++) {
                String originTbl = tableTextArr[i];
                String revisedTbl = Html.fromHtml(originTbl).toString();
                text = text.replace(originTbl, revisedTbl);
            }
        }

        // Only these exact tag spellings are removed, so a tag with attributes, such as a p with a
        // class, stays in the text. For example, <li>one</li> becomes two tabs, "- one" and a
        // newline.
        text = text.replace("<p>", "").replace("</p>", "\n")
                .replace("<P>", "").replace("</P>", "\n")
                .replace("<h1>", "").replace("</h1>", "\n")
                .replace("<h2>", "").replace("</h2>", "\n")
                .replace("<h3>", "").replace("</h3>", "\n")
                .replace("<h4>", "").replace("</h4>", "\n")
                .replace("&emsp;", "\t\t")
                .replace("<ol>", "\n").replace("</ol>", "\n")
                .replace("<ul>", "\n").replace("</ul>", "\n")
                .replace("<li>", "\t\t- ").replace("</li>", "\n")
                .replace("<strong>", "").replace("</strong>", "")
                .replace("<em>", "").replace("</em>", "")
                .replace("<b>", "").replace("</b>", "")
                .replace("</br>", "\n");

        final String finalText = text;
        final SpannableString fragmentTxtHtml = new SpannableString(finalText);
        if (listBibleAddress.size() > 0) {
            int linkSearchFrom = 0;
            for (int i = 0; i < listBibleAddress.size(); i++) {
                final ClickableLinkObj clickableLinkObj = listBibleAddress.get(i);

                // Each link gets its own span object, whose handler captures this entry and the
                // activity.
                ClickableSpan clickableLink = new ClickableSpan() {
                    public void onClick(View tappedView) {
                        try {
                            ReadBibleUtil.showDialogBible
                                    (clickableLinkObj.getBibleRawAddress(),
                                            clickableLinkObj.getBibleAddress(),
                                            activityContext);
                        } catch (JSONException | NumberFormatException e) {
                            // A bad number in the address or a JSON error is only printed, and no
                            // dialog appears.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the link color and underline to the paint; the underline
                        // is then switched off.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }

                };

                // The links come in text order, so each is looked for after the previous one, and
                // two links with the same text attach to their own places. A link text that is
                // missing from the final text gives -1 here, and setSpan then throws.
                int start = finalText.indexOf(clickableLinkObj.getBibleRawAddress(), linkSearchFrom);
                int end = start + clickableLinkObj.getBibleRawAddress().length();
                linkSearchFrom = end;
                fragmentTxtHtml.setSpan(clickableLink, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fragmentTxtHtml.setSpan(new ForegroundColorSpan(Color.parseColor("#009688")),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        // A bold or italic text that is not found in the final text is left unstyled.
        for (int i = 0; i < boldTextArr.length; i++) {
            // indexOf searches from the start every time, so a bold text that occurs more than
            // once only styles its first occurrence in the flattened text.
            int start = finalText.indexOf(boldTextArr[i]);
            if (start < 0) {
                continue;
            }
            int end = start + (boldTextArr[i].length());

            fragmentTxtHtml.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }


        // Italic texts are placed the same way, at their first occurrence, and skipped when not
        // found.
        for (int i = 0; i < italicTextArr.length; i++) {
            int start = finalText.indexOf(italicTextArr[i]);
            if (start < 0) {
                continue;
            }
            int end = start + (italicTextArr[i].length());

            fragmentTxtHtml.setSpan(new StyleSpan(Typeface.ITALIC), start, end, 0);
        }

        return fragmentTxtHtml;
    }

    /**
     * Returns the visible text of the first anchor in txtHtmlLink, using the same anchor pattern
     * as getClickableBibleFromText, or an empty string when there is none.
     */
    public static String getBibleTextFromHtmlLink(String txtHtmlLink) {
        Pattern p = Pattern.compile("<a(?=[>\\s])[^>]*>.*?</a>");
        Matcher m = p.matcher(txtHtmlLink);
        if (m.find()) {

            return Jsoup.parse(m.group()).text();
        }

        return "";
    }

    /**
     * Returns the value of the data-bible attribute in one anchor's HTML, or null when it is
     * absent. The 12 skipped characters are the length of data-bible=", and the dropped last
     * character is the closing quote, so data-bible="Gen 1:3" gives Gen 1:3.
     */
    private static String getBibleAddressFromLink(String linkStr) {
        String bibleAddress = null;

        Pattern p = Pattern.compile("data-bible=\".*?\"");
        Matcher m = p.matcher(linkStr);
        if (m.find()) {
            bibleAddress = m.group().substring(12, m.group().length() - 1);
        }

        return bibleAddress;
    }

    /**
     * Get mang chuoi luu cac ki tu in dam trong noi dung
     *
     * @param txtInContent Nội dung bài dang xu ly
     * @return Mang ki tu in dam trong doan noi dung
     */
    private static String[] getBoldTextArrFromContent(String txtInContent) {
        ArrayList<String> boldTextArrList = new ArrayList<>();

        String text = txtInContent;

        Pattern p;
        Matcher m;

        // Text in headings of levels 1 to 4 counts as bold, as do strong and b. Each pattern runs
        // over the whole content, so the results are grouped by tag rather than kept in document
        // order.
        String[] arr = {
                "<h1>.*?</h1>",
                "<h2>.*?</h2>",
                "<h3>.*?</h3>",
                "<h4>.*?</h4>",
                "<strong>.*?</strong>",
                "<b>.*?</b>",
        };

        for (int x = 0; x < arr.length; x++) {
            p = Pattern.compile(arr[x]);
            m = p.matcher(text);
            while (m.find()) {
                // Jsoup drops any inner tags and keeps only the text, matching how that text reads
                // after flattening.
                String boldText = Jsoup.parse(m.group()).text();
                boldTextArrList.add(boldText);
            }
        }

        return boldTextArrList.toArray(new String[boldTextArrList.size()]);
    }

    /**
     * Get mang chuoi luu cac ki tu in nghieng trong noi dung
     *
     * @param txtInContent Nội dung bài dang xu ly
     * @return Mang ki tu in nghieng trong doan noi dung
     */
    private static String[] getItalicTextArrFromContent(String txtInContent) {
        ArrayList<String> italicTextArrList = new ArrayList<>();

        String text = txtInContent;

        Pattern pItalic = Pattern.compile("<em>.*?</em>");
        Matcher mItalic = pItalic.matcher(text);
        while (mItalic.find()) {
            String italicText = Jsoup.parse(mItalic.group()).text();
            italicTextArrList.add(italicText);
        }

        return italicTextArrList.toArray(new String[italicTextArrList.size()]);
    }

    /**
     * Returns each single-line table block as raw HTML, in order. Matching is case-sensitive, and
     * a table whose opening tag has attributes is not found.
     */
    private static String[] getTableTextFromContent(String txtInContent) {
        ArrayList<String> tableLinkList = new ArrayList<>();

        String text = txtInContent;

        Pattern pTable = Pattern.compile("<table>.*?</table>");
        Matcher mTable = pTable.matcher(text);
        while (mTable.find()) {
            String tableLink = mTable.group();
            tableLinkList.add(tableLink);
        }

        return tableLinkList.toArray(new String[tableLinkList.size()]);
    }

    /**
     * bibleRawTitle is only shown as the dialog title; bibleTitle is the data-bible address that
     * selects the verses. A null address comes from an anchor without data-bible and returns
     * before any dialog is built.
     */
    private static void showDialogBible(String bibleRawTitle, String bibleTitle, FragmentActivity activityContext) throws JSONException {

        Log.d("LOG_APP", "GET ADDRESS: " + bibleTitle);
        if (bibleTitle == null) {
            return;
        }

        ArrayList listVerseObj = new ArrayList<>();

        String book;
        int chapInt;

        ChapterProvider chapterProvider = new ChapterProvider(activityContext);
        ChapterObj chapterObj = null;
        // With a colon, the book is the first space-separated word and the chapter is the second.
        // For example, Gen 1:3-5 gives book Gen and chapter 1.
        if (bibleTitle.contains(":")) {
            String[] addressArr = bibleTitle.split(":");

            book = addressArr[0].split(" ")[0];
            chapInt = Integer.parseInt(addressArr[0].split(" ")[1]);

            if (addressArr.length == 2) {
                boolean singleVerseFlag = false;
                int fromVerse1 = 0,
                        fromVerse2 = 0,
                        toVerse1 = 0,
                        toVerse2 = 0;
                // Gen 1:3-5 gives fromVerse1 3 and toVerse1 5, and the second range stays at 0.
                if (addressArr[1].contains("-") && addressArr[1].split("-").length == 2) {
                    fromVerse1 = Integer.parseInt(addressArr[1].split("-")[0]);
                    toVerse1 = Integer.parseInt(addressArr[1].split("-")[1]);
                } else if (addressArr[1].contains(",")) {
                    if (addressArr[1].split(",")[0].contains("-")) {
                        fromVerse1 = Integer.parseInt(addressArr[1].split(",")[0].split("-")[0]);
                        toVerse1 = Integer.parseInt(addressArr[1].split(",")[0].split("-")[1]);
                    } else {
                        fromVerse1 = Integer.parseInt(addressArr[1].split(",")[0]);
                    }

                    if (addressArr[1].split(",")[1].contains("-")) {
                        fromVerse2 = Integer.parseInt(addressArr[1].split(",")[1].split("-")[0]);
                        toVerse2 = Integer.parseInt(addressArr[1].split(",")[1].split("-")[1]);
                    } else {
                        toVerse1 = Integer.parseInt(addressArr[1].split(",")[1]);
                        singleVerseFlag = true;
                    }
                } else {
                    // A lone verse, as in Gen 1:3, gives a range from 3 to 3.
                    fromVerse1 = Integer.parseInt(addressArr[1]);
                    toVerse1 = fromVerse1;
                }

                chapterObj = chapterProvider.getPassageFromChapter(
                        "VI1934",
                        book,
                        chapInt,
                        fromVerse1,
                        toVerse1,
                        fromVerse2,
                        toVerse2,
                        singleVerseFlag);
            } else {
                // Two colons, as in Gen 1:3-2:4, pass the values 3, 2 and 4 after chapter 1.
                chapInt = Integer.parseInt(addressArr[0].split(" ")[1]);

                chapterObj = chapterProvider.getPassageFromSeriesChapter(
                        "VI1934",
                        book,
                        chapInt,
                        Integer.parseInt(addressArr[1].split("-")[0]),
                        Integer.parseInt(addressArr[1].split("-")[1]),
                        Integer.parseInt(addressArr[2])
                );
            }
        } else {
            // Without a colon the address names whole chapters. Gen 1,2 and Gen 1-2 both pass
            // chapters 1 and 2 to getVersesInMultiChapter, while Gen 1 loads a single chapter.
            book = bibleTitle.split(" ")[0];

            if (bibleTitle.contains(",")) //lay nhieu chuong
            {
                chapterObj = chapterProvider.getVersesInMultiChapter("VI1934", book, Integer.valueOf(bibleTitle.split(" ")[1].split(",")[0]), Integer.valueOf(bibleTitle.split(" ")[1].split(",")[1]));
            } else if (bibleTitle.contains("-")) {
                chapterObj = chapterProvider.getVersesInMultiChapter("VI1934", book, Integer.valueOf(bibleTitle.split(" ")[1].split("-")[0].trim()), Integer.valueOf(bibleTitle.split(" ")[1].split("-")[1].trim()));
            } else {
                chapInt = Integer.parseInt(bibleTitle.split(" ")[1]);
                chapterObj = chapterProvider.getAllVerseInSingleChapter("VI1934", book, chapInt);
            }

        }

        // When no chapter object comes back, the list stays empty and the dialog shows only its
        // title and footer.
        if (chapterObj != null) {
            listVerseObj = chapterObj.getVerses();
        }

        final FragmentActivity activity = activityContext;

        final Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_passage_bible);

        //no background dim
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);

        TextView txtTitlePassage = (TextView) dialog.findViewById(R.id.txtTitlePassage);
        txtTitlePassage.setText(bibleRawTitle);

        ListView lvBiblePassage = (ListView) dialog.findViewById(R.id.lvBiblePassage);
        // Inflating with the ListView as parent, without attaching, gives the footer the list's
        // layout parameters.
        View viewFooter = activityContext.getLayoutInflater().inflate(R.layout.footer_passage_popup, lvBiblePassage, false);
        Button btnMoreReading = (Button) viewFooter.findViewById(R.id.btnMoreReading);
        btnMoreReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first package name in the suggestion array is checked and launched.
                String[] appSuggestArray = activity.getResources().getStringArray(R.array.app_suggest_package_array);
                boolean checkBibleAppExist = Utilities.checkAppInstalled(activity, appSuggestArray[0]);
                if (checkBibleAppExist) {
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(appSuggestArray[0]);
                    // getLaunchIntentForPackage can return null, for a package without a launcher
                    // activity, and then nothing starts.
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                } else {

                    // If that app is absent, the suggestion popup opens only when a connection
                    // exists; otherwise a short toast asks the user to install it while online.
                    if (Utilities.hasConnection(activity)) {
                        AppStartUtils.showAppSuggestPopup(activity, true);
                    } else {
                        Toast.makeText(activity, "Bạn chưa cài đặt ứng dụng Kinh Thánh, vui lòng bật kết nối internet để cài đặt", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The footer is added before setAdapter, which is the order older Android versions
        // require.
        lvBiblePassage.addFooterView(viewFooter);

        VerseArrayAdapter verseArrayAdapter = new VerseArrayAdapter(activityContext, R.layout.list_item_verses, listVerseObj);
        lvBiblePassage.setAdapter(verseArrayAdapter);

        dialog.show();
    }
}
