/*
 * Builds a one-column list of 112 rows, one per entry of PDFS, whose text is that entry's string
 * resource, and on a tap hands control to a class chosen for that row. The same PDFS array drives
 * both steps. onCreate turns it into row labels in array order, and onListItemClick uses the
 * tapped position to index back into it, so row i stands for PDFS[i]. The switch then maps that
 * resource id to a class, creates an instance and calls its runIntent with this activity. The
 * activity holds no other state, and each matched tap builds a new instance.
 */
package com.LandaFen.Al_Quran_Qarim_Dan_Terjemahannya.AppsWorlds;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the bundled PDFs by asset name; a tap opens that row's PDF.
 */
public class MainActivity extends ListActivity {
    /**
     * Row order and tap dispatch both come from this array, so its order is the list's order. The
     * entries run in ascending number order with six numbers absent (21321, 21324, 21374, 21393,
     * 21403 and 21420); nothing in the code needs the numbers to be consecutive. Adding a PDF
     * takes an id here, a string resource, a case in onListItemClick and its class. An id left out
     * here never shows as a row, even if its case exists.
     */
    private static final int[] PDFS = {
            R.string.Pdf21314_pdf, R.string.Pdf21315_pdf, R.string.Pdf21316_pdf, R.string.Pdf21317_pdf,
            R.string.Pdf21318_pdf, R.string.Pdf21319_pdf, R.string.Pdf21320_pdf, R.string.Pdf21322_pdf,
            R.string.Pdf21323_pdf, R.string.Pdf21325_pdf, R.string.Pdf21326_pdf, R.string.Pdf21327_pdf,
            R.string.Pdf21328_pdf, R.string.Pdf21329_pdf, R.string.Pdf21330_pdf, R.string.Pdf21331_pdf,
            R.string.Pdf21332_pdf, R.string.Pdf21333_pdf, R.string.Pdf21334_pdf, R.string.Pdf21335_pdf,
            R.string.Pdf21336_pdf, R.string.Pdf21337_pdf, R.string.Pdf21338_pdf, R.string.Pdf21339_pdf,
            R.string.Pdf21340_pdf, R.string.Pdf21341_pdf, R.string.Pdf21342_pdf, R.string.Pdf21343_pdf,
            R.string.Pdf21344_pdf, R.string.Pdf21345_pdf, R.string.Pdf21346_pdf, R.string.Pdf21347_pdf,
            R.string.Pdf21348_pdf, R.string.Pdf21349_pdf, R.string.Pdf21350_pdf, R.string.Pdf21351_pdf,
            R.string.Pdf21352_pdf, R.string.Pdf21353_pdf, R.string.Pdf21354_pdf, R.string.Pdf21355_pdf,
            R.string.Pdf21356_pdf, R.string.Pdf21357_pdf, R.string.Pdf21358_pdf, R.string.Pdf21359_pdf,
            R.string.Pdf21360_pdf, R.string.Pdf21361_pdf, R.string.Pdf21362_pdf, R.string.Pdf21363_pdf,
            R.string.Pdf21364_pdf, R.string.Pdf21365_pdf, R.string.Pdf21366_pdf, R.string.Pdf21367_pdf,
            R.string.Pdf21368_pdf, R.string.Pdf21369_pdf, R.string.Pdf21370_pdf, R.string.Pdf21371_pdf,
            R.string.Pdf21372_pdf, R.string.Pdf21373_pdf, R.string.Pdf21375_pdf, R.string.Pdf21376_pdf,
            R.string.Pdf21377_pdf, R.string.Pdf21378_pdf, R.string.Pdf21379_pdf, R.string.Pdf21380_pdf,
            R.string.Pdf21381_pdf, R.string.Pdf21382_pdf, R.string.Pdf21383_pdf, R.string.Pdf21384_pdf,
            R.string.Pdf21385_pdf, R.string.Pdf21386_pdf, R.string.Pdf21387_pdf, R.string.Pdf21388_pdf,
            R.string.Pdf21389_pdf, R.string.Pdf21390_pdf, R.string.Pdf21391_pdf, R.string.Pdf21392_pdf,
            R.string.Pdf21394_pdf, R.string.Pdf21395_pdf, R.string.Pdf21396_pdf, R.string.Pdf21397_pdf,
            R.string.Pdf21398_pdf, R.string.Pdf21399_pdf, R.string.Pdf21400_pdf, R.string.Pdf21401_pdf,
            R.string.Pdf21402_pdf, R.string.Pdf21404_pdf, R.string.Pdf21405_pdf, R.string.Pdf21406_pdf,
            R.string.Pdf21407_pdf, R.string.Pdf21408_pdf, R.string.Pdf21409_pdf, R.string.Pdf21410_pdf,
            R.string.Pdf21411_pdf, R.string.Pdf21412_pdf, R.string.Pdf21413_pdf, R.string.Pdf21414_pdf,
            R.string.Pdf21415_pdf, R.string.Pdf21416_pdf, R.string.Pdf21417_pdf, R.string.Pdf21418_pdf,
            R.string.Pdf21419_pdf, R.string.Pdf21421_pdf, R.string.Pdf21422_pdf, R.string.Pdf21423_pdf,
            R.string.Pdf21424_pdf, R.string.Pdf21425_pdf, R.string.Pdf21426_pdf, R.string.Pdf21427_pdf,
            R.string.Pdf21428_pdf, R.string.Pdf21429_pdf, R.string.Pdf21430_pdf, R.string.Pdf21431_pdf,
    };

    /**
     * Builds the row labels and the adapter. savedInstanceState is only passed on, so a re-created
     * activity rebuilds the same list from scratch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity requires super.onCreate to be called, and the framework throws if it is left
        // out.
        super.onCreate(savedInstanceState);
        // One label slot per PDFS entry, so names[i] and PDFS[i] line up by index.
        String[] names = new String[PDFS.length];
        for (int i = 0; i < PDFS.length; i++) {
            // getString turns the id into that string resource's text for the current
            // configuration, and the row shows that text, not the resource name. For example,
            // position 0 gets the text of R.string.Pdf21314_pdf.
            names[i] = getString(PDFS[i]);
        }
        // simple_list_item_1 is the platform's single-TextView row, and ArrayAdapter fills it with
        // each label's toString. The adapter keeps the order of names, which lets onListItemClick
        // index PDFS by position. Reordering names without also reordering PDFS would make rows
        // open another entry's class.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * position is the row index in the adapter, from 0 to PDFS.length - 1. The list, view and id
     * arguments are not used.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Maps the tapped row back to its resource id and branches on it. Switching on R.string
        // fields needs them to be compile-time constants. There is no default branch, so an id in
        // PDFS without a case does nothing on a tap. Example: a tap on row 7 reads PDFS[7], which
        // is R.string.Pdf21322_pdf, and runs the Pdf21322 case.
        switch (PDFS[position]) {
            // Each case builds a new instance and calls runIntent(this), handing it this activity.
            // The break stops fall-through, which would otherwise also run the next case and start
            // a second PDF.
            case R.string.Pdf21314_pdf: new Pdf21314().runIntent(this); break;
            case R.string.Pdf21315_pdf: new Pdf21315().runIntent(this); break;
            case R.string.Pdf21316_pdf: new Pdf21316().runIntent(this); break;
            case R.string.Pdf21317_pdf: new Pdf21317().runIntent(this); break;
            case R.string.Pdf21318_pdf: new Pdf21318().runIntent(this); break;
            case R.string.Pdf21319_pdf: new Pdf21319().runIntent(this); break;
            case R.string.Pdf21320_pdf: new Pdf21320().runIntent(this); break;
            // The cases follow the order of PDFS but do not need to, because the switch matches by
            // value, not by position.
            case R.string.Pdf21322_pdf: new Pdf21322().runIntent(this); break;
            case R.string.Pdf21323_pdf: new Pdf21323().runIntent(this); break;
            case R.string.Pdf21325_pdf: new Pdf21325().runIntent(this); break;
            case R.string.Pdf21326_pdf: new Pdf21326().runIntent(this); break;
            case R.string.Pdf21327_pdf: new Pdf21327().runIntent(this); break;
            case R.string.Pdf21328_pdf: new Pdf21328().runIntent(this); break;
            case R.string.Pdf21329_pdf: new Pdf21329().runIntent(this); break;
            case R.string.Pdf21330_pdf: new Pdf21330().runIntent(this); break;
            case R.string.Pdf21331_pdf: new Pdf21331().runIntent(this); break;
            case R.string.Pdf21332_pdf: new Pdf21332().runIntent(this); break;
            case R.string.Pdf21333_pdf: new Pdf21333().runIntent(this); break;
            case R.string.Pdf21334_pdf: new Pdf21334().runIntent(this); break;
            case R.string.Pdf21335_pdf: new Pdf21335().runIntent(this); break;
            case R.string.Pdf21336_pdf: new Pdf21336().runIntent(this); break;
            case R.string.Pdf21337_pdf: new Pdf21337().runIntent(this); break;
            case R.string.Pdf21338_pdf: new Pdf21338().runIntent(this); break;
            case R.string.Pdf21339_pdf: new Pdf21339().runIntent(this); break;
            case R.string.Pdf21340_pdf: new Pdf21340().runIntent(this); break;
            case R.string.Pdf21341_pdf: new Pdf21341().runIntent(this); break;
            case R.string.Pdf21342_pdf: new Pdf21342().runIntent(this); break;
            case R.string.Pdf21343_pdf: new Pdf21343().runIntent(this); break;
            case R.string.Pdf21344_pdf: new Pdf21344().runIntent(this); break;
            case R.string.Pdf21345_pdf: new Pdf21345().runIntent(this); break;
            case R.string.Pdf21346_pdf: new Pdf21346().runIntent(this); break;
            case R.string.Pdf21347_pdf: new Pdf21347().runIntent(this); break;
            case R.string.Pdf21348_pdf: new Pdf21348().runIntent(this); break;
            case R.string.Pdf21349_pdf: new Pdf21349().runIntent(this); break;
            case R.string.Pdf21350_pdf: new Pdf21350().runIntent(this); break;
            case R.string.Pdf21351_pdf: new Pdf21351().runIntent(this); break;
            case R.string.Pdf21352_pdf: new Pdf21352().runIntent(this); break;
            case R.string.Pdf21353_pdf: new Pdf21353().runIntent(this); break;
            case R.string.Pdf21354_pdf: new Pdf21354().runIntent(this); break;
            case R.string.Pdf21355_pdf: new Pdf21355().runIntent(this); break;
            case R.string.Pdf21356_pdf: new Pdf21356().runIntent(this); break;
            case R.string.Pdf21357_pdf: new Pdf21357().runIntent(this); break;
            case R.string.Pdf21358_pdf: new Pdf21358().runIntent(this); break;
            case R.string.Pdf21359_pdf: new Pdf21359().runIntent(this); break;
            case R.string.Pdf21360_pdf: new Pdf21360().runIntent(this); break;
            case R.string.Pdf21361_pdf: new Pdf21361().runIntent(this); break;
            case R.string.Pdf21362_pdf: new Pdf21362().runIntent(this); break;
            case R.string.Pdf21363_pdf: new Pdf21363().runIntent(this); break;
            case R.string.Pdf21364_pdf: new Pdf21364().runIntent(this); break;
            case R.string.Pdf21365_pdf: new Pdf21365().runIntent(this); break;
            case R.string.Pdf21366_pdf: new Pdf21366().runIntent(this); break;
            case R.string.Pdf21367_pdf: new Pdf21367().runIntent(this); break;
            case R.string.Pdf21368_pdf: new Pdf21368().runIntent(this); break;
            case R.string.Pdf21369_pdf: new Pdf21369().runIntent(this); break;
            case R.string.Pdf21370_pdf: new Pdf21370().runIntent(this); break;
            case R.string.Pdf21371_pdf: new Pdf21371().runIntent(this); break;
            case R.string.Pdf21372_pdf: new Pdf21372().runIntent(this); break;
            case R.string.Pdf21373_pdf: new Pdf21373().runIntent(this); break;
            // Each case's class carries the same number as its resource id. A case whose id and
            // class disagreed would hand the tap to another row's class.
            case R.string.Pdf21375_pdf: new Pdf21375().runIntent(this); break;
            case R.string.Pdf21376_pdf: new Pdf21376().runIntent(this); break;
            case R.string.Pdf21377_pdf: new Pdf21377().runIntent(this); break;
            case R.string.Pdf21378_pdf: new Pdf21378().runIntent(this); break;
            case R.string.Pdf21379_pdf: new Pdf21379().runIntent(this); break;
            case R.string.Pdf21380_pdf: new Pdf21380().runIntent(this); break;
            case R.string.Pdf21381_pdf: new Pdf21381().runIntent(this); break;
            case R.string.Pdf21382_pdf: new Pdf21382().runIntent(this); break;
            case R.string.Pdf21383_pdf: new Pdf21383().runIntent(this); break;
            case R.string.Pdf21384_pdf: new Pdf21384().runIntent(this); break;
            case R.string.Pdf21385_pdf: new Pdf21385().runIntent(this); break;
            case R.string.Pdf21386_pdf: new Pdf21386().runIntent(this); break;
            case R.string.Pdf21387_pdf: new Pdf21387().runIntent(this); break;
            case R.string.Pdf21388_pdf: new Pdf21388().runIntent(this); break;
            case R.string.Pdf21389_pdf: new Pdf21389().runIntent(this); break;
            case R.string.Pdf21390_pdf: new Pdf21390().runIntent(this); break;
            case R.string.Pdf21391_pdf: new Pdf21391().runIntent(this); break;
            case R.string.Pdf21392_pdf: new Pdf21392().runIntent(this); break;
            case R.string.Pdf21394_pdf: new Pdf21394().runIntent(this); break;
            case R.string.Pdf21395_pdf: new Pdf21395().runIntent(this); break;
            case R.string.Pdf21396_pdf: new Pdf21396().runIntent(this); break;
            case R.string.Pdf21397_pdf: new Pdf21397().runIntent(this); break;
            case R.string.Pdf21398_pdf: new Pdf21398().runIntent(this); break;
            case R.string.Pdf21399_pdf: new Pdf21399().runIntent(this); break;
            case R.string.Pdf21400_pdf: new Pdf21400().runIntent(this); break;
            case R.string.Pdf21401_pdf: new Pdf21401().runIntent(this); break;
            case R.string.Pdf21402_pdf: new Pdf21402().runIntent(this); break;
            case R.string.Pdf21404_pdf: new Pdf21404().runIntent(this); break;
            case R.string.Pdf21405_pdf: new Pdf21405().runIntent(this); break;
            case R.string.Pdf21406_pdf: new Pdf21406().runIntent(this); break;
            case R.string.Pdf21407_pdf: new Pdf21407().runIntent(this); break;
            case R.string.Pdf21408_pdf: new Pdf21408().runIntent(this); break;
            case R.string.Pdf21409_pdf: new Pdf21409().runIntent(this); break;
            case R.string.Pdf21410_pdf: new Pdf21410().runIntent(this); break;
            case R.string.Pdf21411_pdf: new Pdf21411().runIntent(this); break;
            case R.string.Pdf21412_pdf: new Pdf21412().runIntent(this); break;
            case R.string.Pdf21413_pdf: new Pdf21413().runIntent(this); break;
            case R.string.Pdf21414_pdf: new Pdf21414().runIntent(this); break;
            case R.string.Pdf21415_pdf: new Pdf21415().runIntent(this); break;
            case R.string.Pdf21416_pdf: new Pdf21416().runIntent(this); break;
            case R.string.Pdf21417_pdf: new Pdf21417().runIntent(this); break;
            case R.string.Pdf21418_pdf: new Pdf21418().runIntent(this); break;
            case R.string.Pdf21419_pdf: new Pdf21419().runIntent(this); break;
            case R.string.Pdf21421_pdf: new Pdf21421().runIntent(this); break;
            case R.string.Pdf21422_pdf: new Pdf21422().runIntent(this); break;
            case R.string.Pdf21423_pdf: new Pdf21423().runIntent(this); break;
            case R.string.Pdf21424_pdf: new Pdf21424().runIntent(this); break;
            case R.string.Pdf21425_pdf: new Pdf21425().runIntent(this); break;
            case R.string.Pdf21426_pdf: new Pdf21426().runIntent(this); break;
            case R.string.Pdf21427_pdf: new Pdf21427().runIntent(this); break;
            case R.string.Pdf21428_pdf: new Pdf21428().runIntent(this); break;
            case R.string.Pdf21429_pdf: new Pdf21429().runIntent(this); break;
            case R.string.Pdf21430_pdf: new Pdf21430().runIntent(this); break;
            // The last case matches the last PDFS entry, row 111. After it, the method returns
            // without doing anything else.
            case R.string.Pdf21431_pdf: new Pdf21431().runIntent(this); break;
        }
    }
}
