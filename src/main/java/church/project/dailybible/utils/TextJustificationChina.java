/*
 * Justifies a TextView's wrapped lines by replacing each space with a transparent ImageSpan, whose
 * width spreads the line's leftover pixels evenly over its inner spaces. The work is posted to the
 * view so that it runs after layout, when the line count, width and line offsets are known. The
 * last line keeps its natural spacing, and spaces at either end of a line get zero width.
 */
package church.project.dailybible.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextJustificationChina {

    public static void justify(final TextView textView) {
        final AtomicBoolean isJustify = new AtomicBoolean(false);

        final String textString = textView.getText().toString();
        final TextPaint textPaint = textView.getPaint();
        final Spannable builder;

        // An existing Spannable is reused so that the spans are set on the view's own text; plain
        // text is copied into a SpannableString first.
        CharSequence origin = textView.getText();
        if (origin instanceof Spannable) {
            builder = (Spannable) origin;
        } else {
            builder = new SpannableString(textString);
        }

        textView.post(new Runnable() {
            @Override
            public void run() {

                // The flag is set only after setText, so this runnable applies the spans once.
                if( ! isJustify.get()) {

                    final int lineCount = textView.getLineCount();
                    final int textViewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

                    for (int i = 0; i < lineCount; i++) {
                        int lineStart = textView.getLayout().getLineStart(i);
                        int lineEnd = textView.getLayout().getLineEnd(i);
                        String lineString = textString.substring(lineStart, lineEnd);
                        // The last line is skipped so that it keeps its natural spacing.
                        if (i == lineCount - 1) {
                            break;
                        }

                        String trim = lineString.trim();
                        String removeSpace = lineString.replaceAll(" ", "");

                        // Example: a width of 300 px, glyphs without spaces measuring 240 px, and
                        // 3 spaces in the trimmed line give a gap of 60, so each inner space
                        // becomes 20 px wide.
                        float gap = textViewWidth - textPaint.measureText(removeSpace);
                        int lengthGap = trim.length() - removeSpace.length();
                        float eachGap = gap / lengthGap;

                        Set<Integer> endSpacePositions = spacePositionInEnds(lineString);

                        for (int j = 0; j < lineString.length(); j++) {
                            char c = lineString.charAt(j);
                            // Alpha 0 means the span draws nothing, so only its width shows as
                            // space.
                            Drawable drawable = new ColorDrawable(0x00ffffff);
                            if (c == ' ') {
                                if (endSpacePositions.contains(j)) {
                                    drawable.setBounds(0, 0, 0, 0);
                                } else {
                                    drawable.setBounds(0, 0, (int) eachGap, 0);
                                }
                                ImageSpan imageSpan = new ImageSpan(drawable);
                                // lineStart is added because builder holds the whole text, while j
                                // indexes within the line.
                                builder.setSpan(imageSpan, lineStart + j, lineStart + j + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    textView.setText(builder);
                    isJustify.set(true);
                }
            }
        });
    }

    /**
     * Collects the indexes of leading and trailing spaces; for example, " ab " gives {0, 3}. A
     * line made only of spaces returns every index after the first loop.
     */
    private static Set<Integer> spacePositionInEnds(String line){
        Set<Integer> linePositions = new HashSet<>();
        int index = 0;
        while(index < line.length() && line.charAt(index) == ' ') {
            linePositions.add(index);
            index ++;
        }

        if (linePositions.size() == line.length()) { return linePositions; }

        index = line.length() - 1;
        while(index > 0 && line.charAt(index) == ' ') {
            linePositions.add(index);
            index--;
        }


        return linePositions;
    }
}
