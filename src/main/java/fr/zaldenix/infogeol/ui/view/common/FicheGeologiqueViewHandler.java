/*
 * Renders an ItemFicheGeologiqueVo into a layout as an optional title and a TextView with one line
 * per content item. Lines whose term appears in a fixed lowercase dictionary get a tappable span.
 * Tapping it logs a Piwik event and opens a dialog showing the definition. displayItem fills each
 * wrapper's definition from the static map before it builds the line. LinkTouchMovementMethod
 * tracks which TouchableSpan is under the finger across one gesture, shows its pressed state, and
 * passes the release to LinkMovementMethod only while that span is still pressed.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.core.StringUtils;
import fr.zaldenix.infogeol.ui.view.handset.FicheGeologiqueActivity;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;
import fr.zaldenix.infogeol.ui.vo.ItemFicheGeologiqueVo;
import fr.zaldenix.infogeol.ui.widget.TouchableSpan;

import java.util.HashMap;
import java.util.Map;

public class FicheGeologiqueViewHandler {
    /**
     * Maps lowercase terms to string resource ids. Keys must stay lowercase because lookups
     * lowercase the term before calling containsKey and get.
     */
    private static Map<String, Integer> mapDefinition = new HashMap<String, Integer>();

    static {
        mapDefinition.put("roches d'altération par concentration", R.string.DEF_1);
        mapDefinition.put("roches d'altération hydrothermale", R.string.DEF_2);
        mapDefinition.put("roches d'altération par lessivage", R.string.DEF_3);
        mapDefinition.put("roches d'altération s.l.", R.string.DEF_4);
        mapDefinition.put("dépôts anthropiques", R.string.DEF_5);
        mapDefinition.put("filon minéralisé", R.string.DEF_6);
        mapDefinition.put("roches hydrothermales", R.string.DEF_7);
        mapDefinition.put("roches hypovolcaniques", R.string.DEF_8);
        mapDefinition.put("roches métamorphiques", R.string.DEF_9);
        mapDefinition.put("roches plutoniques", R.string.DEF_10);
        mapDefinition.put("roches sédimentaires", R.string.DEF_11);
        mapDefinition.put("roches volcano-sédimentaires et volcanoclastiques", R.string.DEF_12);
        mapDefinition.put("roches volcaniques", R.string.DEF_13);
        mapDefinition.put("filon", R.string.DEF_14);
        mapDefinition.put("plancher océanique", R.string.DEF_15);
        mapDefinition.put("couverture sédimentaire", R.string.DEF_16);
        mapDefinition.put("massif cristallin", R.string.DEF_17);
        mapDefinition.put("formations superficielles", R.string.DEF_18);
        mapDefinition.put("hydro", R.string.DEF_20);
        mapDefinition.put("complexe volcanique", R.string.DEF_21);
        mapDefinition.put("socle sédimentaire", R.string.DEF_22);
        mapDefinition.put("socle métamorphique", R.string.DEF_23);
        mapDefinition.put("socle cristallin", R.string.DEF_24);
        mapDefinition.put("socle métasédimentaire et sédimentaire", R.string.DEF_25);
    }

    public static void displayItem(final Context context, LinearLayout zoneAffichage, ItemFicheGeologiqueVo item, final FicheGeologiqueActivity.TYPE_DEFINITION type_definition) {
        TextView titre = (TextView) zoneAffichage.findViewById(R.id.textViewTitre);
        // Hides the title and separator when the title is null, there are no items, or the first
        // item is blank. The size check short-circuits before get(0), but getContent itself must
        // not be null.
        if (item.getTitre() == null || item.getContent().size() == 0 || StringUtils.isBlank(item.getContent().get(0).getItem())) {
            titre.setVisibility(View.GONE);
            zoneAffichage.findViewById(R.id.viewSeparator).setVisibility(View.GONE);
        } else {
            titre.setText(item.getTitre());
            titre.setVisibility(View.VISIBLE);
        }
        // Lines are appended, not set, so calling this twice on the same layout shows the content
        // twice.
        TextView contenu = (TextView) zoneAffichage.findViewById(R.id.textViewContent);
        for (final ItemAndDefinitionWrapper aItem : item.getContent()) {
            if (StringUtils.isNotBlank(aItem.getStringToDefine()) && mapDefinition.containsKey(aItem.getStringToDefine().toLowerCase())) {
                aItem.setDefinition(context.getResources().getString(mapDefinition.get(aItem.getStringToDefine().toLowerCase())));
            }

            // A definition set earlier on the wrapper also makes the line tappable, even when the
            // term is not in mapDefinition.
            if (aItem.getDefinition() != null && aItem.getStringToDefine() != null) {
                SpannableString ss2 = new SpannableString(aItem.getItem());
                // The same violet is used for all three colours, so the link looks the same
                // whether it is idle or pressed.
                TouchableSpan t2 = new TouchableSpan(Color.parseColor(context.getResources().getString(R.string.violet_geologie)),
                        Color.parseColor(context.getResources().getString(R.string.violet_geologie)),
                        Color.parseColor(context.getResources().getString(R.string.violet_geologie))) {
                    @Override
                    public void onClick(View view) {
                        String categorie;
                        // TYPE selects the type category and action, and any other TYPE_DEFINITION
                        // value falls to the lithology ones.
                        if (type_definition == FicheGeologiqueActivity.TYPE_DEFINITION.TYPE) {
                            categorie = context.getString(R.string.piwikCategorieDefinitionType);
                        } else {
                            categorie = context.getString(R.string.piwikCategorieDefinitionLithologie);
                        }

                        String action;
                        if (type_definition == FicheGeologiqueActivity.TYPE_DEFINITION.TYPE) {
                            action = context.getString(R.string.piwikAcionDefinitionType);
                        } else {
                            action = context.getString(R.string.piwikAcionDefinitionLithologie);
                        }

                        // The event label is the raw term and the value is always 1.
                        PiwikManager.getInstance().trackEvent(categorie,
                                action,
                                aItem.getStringToDefine(), 1f);

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        // The cast requires context to be an Activity; any other Context throws
                        // ClassCastException when the span is tapped.
                        View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_definition, null);
                        TextView titre = (TextView) layout.findViewById(R.id.textViewTitre);
                        TextView definition = (TextView) layout.findViewById(R.id.textViewContent);
                        titre.setText(aItem.getStringToDefine());
                        definition.setText(aItem.getDefinition());
                        dialogBuilder.setView(layout);
                        AlertDialog alert = dialogBuilder.create();
                        alert.show();
                    }
                };
                // The span covers the first case-sensitive occurrence of the term, so the term
                // must appear verbatim in the item text. If it is absent, indexOf returns -1 and
                // setSpan rejects the negative start. Example: item "Type : roches volcaniques"
                // with term "roches volcaniques" gives start 7 and length 18, so the span is [7,
                // 25).
                int longueur = aItem.getStringToDefine().length();
                int positionDebut = aItem.getItem().indexOf(aItem.getStringToDefine());
                ss2.setSpan(t2, positionDebut, positionDebut + longueur, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contenu.append(ss2);
                contenu.append("\n");
            } else {
                // Plain lines with null text are skipped instead of appended.
                if (contenu != null && aItem != null && aItem.getItem() != null) {
                    contenu.append(aItem.getItem());
                    contenu.append("\n");
                }
            }
        }

        // Without this movement method, taps on the spans would never reach onTouchEvent or
        // trigger the dialog.
        contenu.setMovementMethod(new LinkTouchMovementMethod());
        zoneAffichage.setVisibility(View.VISIBLE);
    }

    private static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * The span pressed at ACTION_DOWN. It is kept across the events of one gesture and cleared
         * when the gesture ends or the finger leaves the span.
         */
        private TouchableSpan mPressedSpan;

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPressedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                            spannable.getSpanEnd(mPressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Sliding off the pressed span cancels the press and the selection, so lifting the
                // finger afterwards triggers no click.
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                    mPressedSpan.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // Covers UP, CANCEL and any other action. The event goes to LinkMovementMethod
                // only while a span is still pressed, and the state is reset either way.
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(false);
                    super.onTouchEvent(textView, spannable, event);
                }
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
            // Always returns true, so this method consumes every touch on the TextView.
            return true;
        }

        private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a touch at x=50 with left padding 10 and no scroll gives layout
            // x=40.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans covering that offset. When several overlap,
            // the first one returned is used.
            TouchableSpan[] touchedSpans = spannable.getSpans(off, off, TouchableSpan.class);
            TouchableSpan touchedSpan = null;
            if (touchedSpans.length > 0) {
                touchedSpan = touchedSpans[0];
            }
            return touchedSpan;
        }
    }

}
