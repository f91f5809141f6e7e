package church.project.dailybible.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

public class TextJustification {

    /**
     * Rebuilds the text with extra spaces inserted so that each wrapped line fills the width;
     * each paragraph is justified on its own so its line breaks stay, and lineBreak is run twice,
     * once to size the array.
     */
    public static void justify(TextView textView, float width) {
        TextPaint textPaint = textView.getPaint();
        ArrayList<String> paragraphs = new ArrayList<String>();
        for (String textString : textView.getText().toString().split("\n")) {
            String[] line = lineBreak(textString, textPaint, width).
                    toArray(new String[lineBreak(textString, textPaint, width).size()]);
            // drop the leading space left by the first joined phrase
            paragraphs.add(TextUtils.join(" ", line).replaceFirst("^\\s", ""));
        }
        textView.setText(TextUtils.join("\n", paragraphs));
    }

    private static ArrayList<String> lineBreak(String rawLine, Paint textPaint, float textViewWidth) {
        // Runs of whitespace count as one gap, so they add no empty words.
        String[] spaceSplited = rawLine.trim().split("\\s+");
        float spaceWidth = textPaint.measureText(" ");
        ArrayList<String> linedLine = new ArrayList<String>();
        String phrase = "";

        for (String aSpaceSplited : spaceSplited) {
            // Words are added while the line with a leading space still fits; a single word wider
            // than the line ends up on its own line.
            if (textPaint.measureText(phrase + " " + aSpaceSplited) <= textViewWidth) {
                phrase = phrase + " " + aSpaceSplited;
            } else {
                // Number of extra space widths needed to fill the line. Example: 20px left over
                // with a 5px space gives 4.
                int spaceCount = (int) ((textViewWidth - textPaint.measureText(phrase)) / spaceWidth);
                linedLine.add(justifyLine(phrase, spaceCount));
                phrase = aSpaceSplited;
            }
        }
        // The last line is added without justification, so it stays ragged.
        linedLine.add(phrase);

        return linedLine;
    }

    private static String justifyLine(String phrase, int spaceCount) {
        // The phrase's leading space is trimmed, so only gaps between words are widened.
        String[] words = phrase.trim().split("\\s");
        String blank = " ";
        // Adds one space to every gap for each full round. Example: 3 words (2 gaps) with 5 spare
        // spaces makes blank 3 spaces wide, and 1 spare space is left over.
        while (words.length > 1 && spaceCount >= words.length - 1) {
            blank = blank + " ";
            spaceCount -= words.length - 1;
        }

        String writtenPhrase = "";
        int counter = 0;
        for (String word : words) {
            // The remaining spare spaces go to the first gaps, one each. A trailing blank is also
            // appended after the last word.
            writtenPhrase = (counter++ < spaceCount)? writtenPhrase + word + " " + blank : writtenPhrase + word + blank;
        }

        return writtenPhrase;
    }
}
