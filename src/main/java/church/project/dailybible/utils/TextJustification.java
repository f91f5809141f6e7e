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
        String phase = "";

        for (String aSpaceSplited : spaceSplited) {
            // Words are added while the line with a leading space still fits; a single word wider
            // than the line ends up on its own line.
            if (textPaint.measureText(phase + " " + aSpaceSplited) <= textViewWidth) {
                phase = phase + " " + aSpaceSplited;
            } else {
                // Number of extra space widths needed to fill the line. Example: 20px left over
                // with a 5px space gives 4.
                int spaceCount = (int) ((textViewWidth - textPaint.measureText(phase)) / spaceWidth);
                linedLine.add(justifyLine(phase, spaceCount));
                phase = aSpaceSplited;
            }
        }
        // The last line is added without justification, so it stays ragged.
        linedLine.add(phase);

        return linedLine;
    }

    private static String justifyLine(String phase, int tabCount) {
        // The phrase's leading space is trimmed, so only gaps between words are widened.
        String[] temp = phase.trim().split("\\s");
        String blank = " ";
        // Adds one space to every gap for each full round. Example: 3 words (2 gaps) with 5 spare
        // spaces makes blank 3 spaces wide, and 1 spare space is left over.
        while (temp.length > 1 && tabCount >= temp.length - 1) {
            blank = blank + " ";
            tabCount -= temp.length - 1;
        }

        String writtenPhase = "";
        int counter = 0;
        for (String aTemp : temp) {
            // The remaining spare spaces go to the first gaps, one each. A trailing blank is also
            // appended after the last word.
            writtenPhase = (counter++ < tabCount)? writtenPhase + aTemp + " " + blank : writtenPhase + aTemp + blank;
        }

        return writtenPhase;
    }
}
