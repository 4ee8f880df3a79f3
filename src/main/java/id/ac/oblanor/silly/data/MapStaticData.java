/*
 * Holds a fixed table of 27 kecamatan names, each paired with a LatLng coordinate, and hands it
 * out through one static getter. The getter builds the list on its first call and caches it in a
 * static field. Every later call returns that same instance for the life of the process. Entries
 * are added in alphabetical order of name, and that insertion order is the order callers see when
 * they iterate.
 */
package id.ac.oblanor.silly.data;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * @desc kelas yang digunakan untuk menyimpan data statis
 */
public class MapStaticData
{
    /**
     * Stays null until the first getKecamatanList call; after that it holds the one shared list.
     */
    private static ArrayList<Pair<String, LatLng>> kecamatanList = null;

    public static ArrayList<Pair<String, LatLng>> getKecamatanList() {
        // Only the first call fills the list; later calls skip straight to the return, so the 27
        // entries are never added twice.
        if (kecamatanList == null) {
            kecamatanList = new ArrayList<>();

            // Each LatLng takes latitude first, then longitude; every latitude here is negative,
            // and every longitude lies between 112.105344 and 112.503590.
            kecamatanList.add(Pair.create("Babat", new LatLng(-7.106520,112.214339)));
            kecamatanList.add(Pair.create("Bluluk", new LatLng(-7.298733,112.122894)));
            kecamatanList.add(Pair.create("Brondong", new LatLng(-6.909636,112.230010)));
            kecamatanList.add(Pair.create("Deket", new LatLng(-7.097298,112.451646)));
            kecamatanList.add(Pair.create("Glagah", new LatLng(-7.074182,112.503590)));
            kecamatanList.add(Pair.create("Kalitengah", new LatLng(-7.021292,112.390991)));
            kecamatanList.add(Pair.create("Karang Geneng", new LatLng(-7.013691,112.337350)));
            kecamatanList.add(Pair.create("Karangbinangun", new LatLng(-7.030845,112.457842)));
            kecamatanList.add(Pair.create("Kedungpring", new LatLng(-7.181272,112.202208)));
            kecamatanList.add(Pair.create("Kembangbahu", new LatLng(-7.202253,112.358587)));
            kecamatanList.add(Pair.create("Lamongan", new LatLng(-7.116224,112.412814)));
            kecamatanList.add(Pair.create("Laren", new LatLng(-6.961176,112.255748)));
            kecamatanList.add(Pair.create("Maduran", new LatLng(-7.010859,112.278912)));
            kecamatanList.add(Pair.create("Mantup", new LatLng(-7.277298,112.354676)));
            kecamatanList.add(Pair.create("Modo", new LatLng(-7.218344,112.134405)));
            kecamatanList.add(Pair.create("Ngimbang", new LatLng(-7.298099,112.187472)));
            kecamatanList.add(Pair.create("Paciran", new LatLng(-6.884129,112.359655)));
            kecamatanList.add(Pair.create("Pucuk", new LatLng(-7.093170,112.286133)));
            kecamatanList.add(Pair.create("Sambeng", new LatLng(-7.290555,112.272667)));
            kecamatanList.add(Pair.create("Sarirejo", new LatLng(-7.176561,112.462397)));
            kecamatanList.add(Pair.create("Sekaran", new LatLng(-7.056390,112.257778)));
            kecamatanList.add(Pair.create("Solokuro", new LatLng(-6.931182,112.355811)));
            kecamatanList.add(Pair.create("Sugio", new LatLng(-7.177750,112.273077)));
            kecamatanList.add(Pair.create("Sukodadi", new LatLng(-7.112413,112.334101)));
            kecamatanList.add(Pair.create("Sukorame", new LatLng(-7.352919,112.105344)));
            kecamatanList.add(Pair.create("Tikung", new LatLng(-7.183381,112.407897)));
            kecamatanList.add(Pair.create("Turi", new LatLng(-7.070894,112.383901)));
        }

        // The cached list itself is returned, not a copy, so an entry one caller adds or removes
        // shows up for every later caller.
        return kecamatanList;
    }
}
