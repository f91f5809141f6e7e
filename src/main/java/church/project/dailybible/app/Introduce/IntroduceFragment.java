/*
 * Shows a fixed introductory text on one screen. newInstance builds the fragment with an empty
 * argument bundle. onCreateView inflates the layout, assembles an HTML-marked string and passes it
 * through HtmlUtil.fromHtml to the text view, so its italic, bold and line-break tags are shown as
 * styling. The fragment keeps no state, and the text is rebuilt each time the view is created.
 */
package church.project.dailybible.app.Introduce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.utils.HtmlUtil;

public class IntroduceFragment extends Fragment{

    /**
     * Factory that attaches an empty Bundle; onCreateView reads nothing from the arguments, so
     * callers pass no data in.
     */
    public static IntroduceFragment newInstance(){
        Bundle args = new Bundle();
        IntroduceFragment fragment = new IntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Passing the container still lets the layout's root parameters be
        // resolved against it.
        View rootView = inflater.inflate(R.layout.fragment_introduce, container, false);
        // The whole text goes into one append. Paragraph breaks are written as <br> tags, not
        // newline characters, because the result is parsed as HTML. The <i> and <b> tags mark the
        // quoted passages and headings that the text view renders through HtmlUtil.fromHtml.
        StringBuilder builder = new StringBuilder();
        builder.append("\t H\u1ecdc L\u1eddi Ch\u00faa l\u00e0 m\u1ed9t h\u00e0nh tr\u00ecnh b\u1eaft \u0111\u1ea7u khi con ng\u01b0\u1eddi bi\u1ebft s\u1ed1ng cho \u0110\u1ee9c Ch\u00faa Tr\u1eddi v\u00e0 c\u00f3 " +
                "Ng\u00e0i ng\u1ef1 tr\u1ecb trong l\u00f2ng: <i>\u201cT\u00f4i \u0111\u00e3 b\u1ecb \u0111\u00f3ng \u0111inh v\u00e0o th\u1eadp t\u1ef1 gi\u00e1 v\u1edbi \u0110\u1ea5ng Christ," +
                " m\u00e0 t\u00f4i s\u1ed1ng, kh\u00f4ng ph\u1ea3i l\u00e0 t\u00f4i s\u1ed1ng n\u1eefa, nh\u01b0ng \u0110\u1ea5ng Christ s\u1ed1ng trong t\u00f4i; " +
                "nay t\u00f4i c\u00f2n s\u1ed1ng trong x\u00e1c th\u1ecbt, \u1ea5y l\u00e0 t\u00f4i s\u1ed1ng trong \u0111\u1ee9c tin c\u1ee7a Con \u0110\u1ee9c Ch\u00faa Tr\u1eddi, " +
                "l\u00e0 \u0110\u1ea5ng \u0111\u00e3 y\u00eau t\u00f4i, v\u00e0 \u0111\u00e3 ph\u00f3 ch\u00ednh m\u00ecnh Ng\u00e0i v\u00ec t\u00f4i\u201d</i> (<b>Ga-la-ti 2:20</b>).<br><br>\t\t" +
                "Trong \u0111\u1eddi s\u1ed1ng theo Ch\u00faa, C\u01a1 \u0110\u1ed1c nh\u00e2n th\u01b0\u1eddng \u0111\u1ee9ng tr\u01b0\u1edbc hai l\u1ef1a ch\u1ecdn trong cu\u1ed9c chi\u1ebfn n\u1ed9i t\u00e2m c\u1ee7a ch\u00ednh m\u00ecnh, " +
                "\u0111\u00f3 l\u00e0: <i>\u201cs\u1ed1ng theo \u00fd Ch\u00faa\u201d</i> hay <i>\u201cS\u1ed1ng theo \u00fd ri\u00eang\u201d</i>. V\u00ec v\u1eady, \u0111\u1ec3 th\u1eafng h\u01a1n b\u1ea3n " +
                "ng\u00e3 c\u1ee7a ch\u00ednh m\u00ecnh v\u00e0 nh\u1eefng c\u00e1m d\u1ed7 t\u1eeb b\u00ean ngo\u00e0i, con d\u00e2n Ch\u00faa ph\u1ea3i l\u00e0m theo L\u1eddi Kinh Th\u00e1nh d\u1ea1y d\u1ed7, " +
                "v\u00e2ng theo s\u1ef1 h\u01b0\u1edbng d\u1eabn c\u1ee7a Th\u00e1nh Linh, v\u00e0 nh\u00ecn xem \u0110\u1ea5ng Christ l\u00e0 c\u1ed9i r\u1ec5 v\u00e0 cu\u1ed1i c\u00f9ng c\u1ee7a \u0111\u1ee9c tin.<br><br>\t\t" +
                "<b>Ph\u00f2ng truy\u1ec1n th\u00f4ng T\u1ed5ng Li\u00ean H\u1ed9i</b> k\u00ednh m\u1eddi qu\u00fd con c\u00e1i Ch\u00faa s\u1eed d\u1ee5ng \u1ee9ng d\u1ee5ng " +
                "<i><b>B\u00e0i H\u1ecdc Kinh Th\u00e1nh H\u1eb1ng Ng\u00e0y</b></i> \u0111\u1ec3 t\u1eebng b\u01b0\u1edbc h\u1ecdc h\u1ecfi L\u1eddi Ch\u00faa nh\u1eb1m ph\u00e1t tri\u1ec3n " +
                "\u0111\u1eddi s\u1ed1ng thu\u1ed9c linh c\u1ee7a ch\u00ednh m\u00ecnh, \u0111\u1ed3ng th\u1eddi h\u01b0\u1edbng d\u1eabn gia \u0111\u00ecnh v\u00e0 H\u1ed9i Th\u00e1nh t\u0103ng tr\u01b0\u1edfng v\u1eefng m\u1ea1nh " +
                "trong \u0111\u1eddi s\u1ed1ng thu\u1ed9c linh. Ch\u1eafc ch\u1eafn, qu\u00fd v\u1ecb s\u1ebd h\u01b0\u1edfng \u0111\u01b0\u1ee3c nh\u1eefng ph\u01b0\u1edbc h\u1ea1nh qu\u00ed b\u00e1u m\u00e0 Ch\u00faa h\u1ee9a ban " +
                "nh\u01b0 l\u1eddi Kinh Th\u00e1nh trong <b>Gi\u00f4-su\u00ea 1:8</b> <i>\u201cQuy\u1ec3n s\u00e1ch lu\u1eadt ph\u00e1p n\u1ea7y ch\u1edb" +
                " xa mi\u1ec7ng ng\u01b0\u01a1i, h\u00e3y suy g\u1eabm ng\u00e0y v\u00e0 \u0111\u00eam, h\u1ea7u cho c\u1ea9n th\u1eadn l\u00e0m theo m\u1ecdi \u0111i\u1ec1u \u0111\u00e3 ch\u00e9p \u1edf trong; v\u00ec " +
                "nh\u01b0 v\u1eady ng\u01b0\u01a1i m\u1edbi \u0111\u01b0\u1ee3c may m\u1eafn trong con \u0111\u01b0\u1eddng m\u00ecnh, v\u00e0 m\u1edbi \u0111\u01b0\u1ee3c ph\u01b0\u1edbc\"</i><br><br>" +
                "<br><b>Ban Bi\u00ean T\u1eadp</b><br>");
        ((TextView)rootView.findViewById(R.id.txtIntroduce)).setText(HtmlUtil.fromHtml(builder.toString()));
        // The returned view becomes the fragment's view; txtIntroduce must exist in
        // fragment_introduce or the cast lookup above fails with a null.
        return rootView;
    }
}
