/*
 * Defines fixed int tables: arrays of integer ids, plus int constants that give positions inside
 * those arrays. Each position constant is named after an array with _INDEX_k appended and holds k,
 * so it pairs with the array whose name is its prefix; for example
 * ATTRS_16843191[ATTRS_16843191_INDEX_5] reads 2130969117. In every array shown, the number after
 * ATTRS_ is the array's first entry, and an _OF_n suffix equals the array's length. Arrays that
 * share a leading id are still separate tables whose later positions differ, so a position
 * constant only gives the expected id with its own array. Nothing runs besides static field
 * initialization, and no call order applies.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the positions of single attributes inside them.
 */
public final class ResourceIds {

    /**
     * Position 6 of ATTRS_16842804_OF_42 holds 16843237, the same id that starts ATTRS_16843237
     * and sits at position 5 of ATTRS_16842964_OF_21, so one id can have a different position
     * constant in each array that contains it. The constants for one array are spread through this
     * block in no numeric order; searching by the full prefix finds all of them.
     */
    public static final int ATTRS_16842804_OF_42_INDEX_6 = 6;
    /**
     * ATTRS_16843191 has ten entries, and its constants name every position from 0 to 9; INDEX_5
     * reads 2130969117. Its first four ids, 16843191 to 16843194, also fill positions 1 to 4 of
     * ATTRS_16842964_OF_21, shifted one place, so ATTRS_16843191_INDEX_0 cannot stand in for a
     * lookup in that table.
     */
    public static final int ATTRS_16843191_INDEX_5 = 5;
    /**
     * In ATTRS_2130968655_OF_14 position 2 holds 2130969103, while ATTRS_2130968655_OF_12 holds
     * 2130968989 at the same position. The two tables agree only at positions 0 and 1 (2130968655,
     * 2130968948), so these constants go with the fourteen-entry array.
     */
    public static final int ATTRS_2130968655_OF_14_INDEX_2 = 2;
    /**
     * Position 27 of ATTRS_16842766_OF_67 reads 2130968956. Constants for this 67-entry array name
     * positions 0 to 56 and 59 to 66; positions 57 and 58 hold 2130969450 and 2130969453, the pair
     * that also forms ATTRS_2130969450.
     */
    public static final int ATTRS_16842766_OF_67_INDEX_27 = 27;
    public static final int ATTRS_16842804_OF_42_INDEX_7 = 7;
    public static final int ATTRS_16843191_INDEX_6 = 6;
    public static final int ATTRS_2130968655_OF_14_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_28 = 28;
    public static final int ATTRS_16842804_OF_42_INDEX_8 = 8;
    public static final int ATTRS_16843191_INDEX_7 = 7;
    public static final int ATTRS_2130968655_OF_14_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_29 = 29;
    public static final int ATTRS_16842804_OF_42_INDEX_9 = 9;
    public static final int ATTRS_16843191_INDEX_8 = 8;
    public static final int ATTRS_2130968655_OF_14_INDEX_5 = 5;
    public static final int ATTRS_16842766_OF_67_INDEX_30 = 30;
    /**
     * ATTRS_2130968647 has twelve entries, and these constants cover positions 0 to 11; position 6
     * reads 2130969070 and position 11 reads 2130969697, the last entry.
     */
    public static final int ATTRS_2130968647_INDEX_0 = 0;
    public static final int ATTRS_16842804_OF_42_INDEX_10 = 10;
    public static final int ATTRS_16843191_INDEX_9 = 9;
    public static final int ATTRS_2130968655_OF_14_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_31 = 31;
    public static final int ATTRS_2130968647_INDEX_1 = 1;
    public static final int ATTRS_16842804_OF_42_INDEX_11 = 11;
    public static final int ATTRS_2130968655_OF_14_INDEX_7 = 7;
    public static final int ATTRS_16842766_OF_67_INDEX_32 = 32;
    public static final int ATTRS_2130968647_INDEX_2 = 2;
    public static final int ATTRS_16842804_OF_42_INDEX_12 = 12;
    public static final int ATTRS_2130968655_OF_14_INDEX_8 = 8;
    public static final int ATTRS_16842766_OF_67_INDEX_33 = 33;
    public static final int ATTRS_2130968647_INDEX_3 = 3;
    public static final int ATTRS_16842804_OF_42_INDEX_13 = 13;
    /**
     * ATTRS_2130968712_OF_3 holds 2130968712, 2130968732 and 2130969694, while
     * ATTRS_2130968712_OF_2 leaves out the middle id. Position 1 therefore reads 2130968732 in the
     * three-entry table but 2130969694 in the two-entry one, so each constant matches only the
     * array named by its own prefix.
     */
    public static final int ATTRS_2130968712_OF_3_INDEX_0 = 0;
    public static final int ATTRS_2130968655_OF_14_INDEX_9 = 9;
    public static final int ATTRS_16842766_OF_67_INDEX_34 = 34;
    public static final int ATTRS_2130968647_INDEX_4 = 4;
    public static final int ATTRS_16842804_OF_42_INDEX_14 = 14;
    public static final int ATTRS_2130968712_OF_3_INDEX_1 = 1;
    public static final int ATTRS_2130968655_OF_14_INDEX_10 = 10;
    public static final int ATTRS_16842766_OF_67_INDEX_35 = 35;
    public static final int ATTRS_2130968647_INDEX_5 = 5;
    public static final int ATTRS_16842804_OF_42_INDEX_15 = 15;
    public static final int ATTRS_2130968712_OF_3_INDEX_2 = 2;
    public static final int ATTRS_2130968655_OF_14_INDEX_11 = 11;
    /**
     * ATTRS_16842901 has sixteen entries; its constants name positions 0 to 10, 12 and 14. Worked
     * reads: INDEX_10 gives 16843692, INDEX_12 gives 2130969034 and INDEX_14 gives 2130969561. The
     * id 16842901 itself also appears at position 1 of ATTRS_16842804_OF_42.
     */
    public static final int ATTRS_16842901_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_36 = 36;
    public static final int ATTRS_2130968647_INDEX_6 = 6;
    public static final int ATTRS_16842804_OF_42_INDEX_16 = 16;
    /**
     * ATTRS_16843296 holds three ids, so these constants run from 0 to 2, with INDEX_2 reading
     * 2130969466. The id 16843296 also sits at position 2 of ATTRS_16842970.
     */
    public static final int ATTRS_16843296_INDEX_0 = 0;
    public static final int ATTRS_2130968655_OF_14_INDEX_12 = 12;
    public static final int ATTRS_16842901_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_37 = 37;
    public static final int ATTRS_2130968647_INDEX_7 = 7;
    public static final int ATTRS_16842804_OF_42_INDEX_17 = 17;
    public static final int ATTRS_16843296_INDEX_1 = 1;
    public static final int ATTRS_2130968655_OF_14_INDEX_13 = 13;
    public static final int ATTRS_16842901_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_38 = 38;
    public static final int ATTRS_2130968647_INDEX_8 = 8;
    public static final int ATTRS_16842804_OF_42_INDEX_18 = 18;
    public static final int ATTRS_16843296_INDEX_2 = 2;
    /**
     * ATTRS_2130968712_OF_2 has only positions 0 and 1; its last id, 2130969694, is also the sole
     * entry of ATTRS_2130969694.
     */
    public static final int ATTRS_2130968712_OF_2_INDEX_0 = 0;
    public static final int ATTRS_16842901_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_39 = 39;
    public static final int ATTRS_2130968647_INDEX_9 = 9;
    public static final int ATTRS_16842804_OF_42_INDEX_19 = 19;
    public static final int ATTRS_2130968712_OF_2_INDEX_1 = 1;
    public static final int ATTRS_16842901_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_40 = 40;
    public static final int ATTRS_2130968647_INDEX_10 = 10;
    public static final int ATTRS_16842804_OF_42_INDEX_20 = 20;
    /**
     * ATTRS_2130968667_OF_2 holds 2130968667 and 2130968668. ATTRS_2130968667_OF_1 holds only the
     * first of these, so its INDEX_0 reads the same id, but position 1 exists only in the
     * two-entry array; reading the one-entry array at 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_2130968667_OF_2_INDEX_0 = 0;
    /**
     * ATTRS_16842964_OF_21 has 21 entries; its constants name positions 0 to 16 plus 19 and 20.
     * INDEX_9 reads 2130968948, INDEX_19 reads 2130969507 and INDEX_20 reads 2130969508; positions
     * 17 and 18 hold 2130969450 and 2130969453 and have no constant with this prefix.
     */
    public static final int ATTRS_16842964_OF_21_INDEX_0 = 0;
    public static final int ATTRS_16842901_INDEX_5 = 5;
    public static final int ATTRS_16842766_OF_67_INDEX_41 = 41;
    public static final int ATTRS_2130968647_INDEX_11 = 11;
    public static final int ATTRS_16842804_OF_42_INDEX_21 = 21;
    public static final int ATTRS_2130968667_OF_2_INDEX_1 = 1;
    public static final int ATTRS_16842964_OF_21_INDEX_1 = 1;
    /**
     * The two ids here, 2130969450 then 2130969453, occur as an adjacent pair in several larger
     * tables: positions 37-38 of ATTRS_16842804_OF_42, 13-14 of ATTRS_16842766_OF_17, 17-18 of
     * ATTRS_16842964_OF_21, 57-58 of ATTRS_16842766_OF_67 and 20-21 of ATTRS_16843039_OF_22. These
     * constants give 0 and 1 only for the standalone array.
     */
    public static final int ATTRS_2130969450_INDEX_0 = 0;
    public static final int ATTRS_16842901_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_42 = 42;
    public static final int ATTRS_16842804_OF_42_INDEX_22 = 22;
    public static final int ATTRS_16842964_OF_21_INDEX_2 = 2;
    public static final int ATTRS_2130969450_INDEX_1 = 1;
    public static final int ATTRS_16842901_INDEX_7 = 7;
    public static final int ATTRS_16842766_OF_67_INDEX_43 = 43;
    public static final int ATTRS_16842804_OF_42_INDEX_23 = 23;
    /**
     * ATTRS_16842766_OF_17 has 17 entries; constants cover positions 0 to 12, 15 and 16, so
     * INDEX_4 reads 2130968948 and INDEX_16 reads 2130969693. ATTRS_16842766_OF_6, _OF_22 and
     * _OF_67 share its first id but already differ at position 1, holding 16842960, 16842788 and
     * 16842906 against 2130968655 here.
     */
    public static final int ATTRS_16842766_OF_17_INDEX_0 = 0;
    public static final int ATTRS_16842964_OF_21_INDEX_3 = 3;
    public static final int ATTRS_16842901_INDEX_8 = 8;
    public static final int ATTRS_16842766_OF_67_INDEX_44 = 44;
    public static final int ATTRS_16842804_OF_42_INDEX_24 = 24;
    public static final int ATTRS_16842766_OF_17_INDEX_1 = 1;
    public static final int ATTRS_16842964_OF_21_INDEX_4 = 4;
    /**
     * ATTRS_16843958 and ATTRS_16842804_WITH_16844159 differ only at position 0. Positions 1 and 2
     * read 16844159 and 2130969218 in both, so the _INDEX_1 and _INDEX_2 constants of either table
     * give the same ids.
     */
    public static final int ATTRS_16843958_INDEX_0 = 0;
    public static final int ATTRS_16842901_INDEX_9 = 9;
    public static final int ATTRS_16842766_OF_67_INDEX_45 = 45;
    /**
     * ATTRS_16843072 has two entries, 16843072 and 2130969107. The id 16843072 also sits at
     * position 1 of ATTRS_16843071_OF_13.
     */
    public static final int ATTRS_16843072_INDEX_0 = 0;
    public static final int ATTRS_16842804_OF_42_INDEX_25 = 25;
    public static final int ATTRS_16842766_OF_17_INDEX_2 = 2;
    public static final int ATTRS_16842964_OF_21_INDEX_5 = 5;
    public static final int ATTRS_16843958_INDEX_1 = 1;
    public static final int ATTRS_16842901_INDEX_10 = 10;
    public static final int ATTRS_16842766_OF_67_INDEX_46 = 46;
    public static final int ATTRS_16843072_INDEX_1 = 1;
    public static final int ATTRS_16842804_OF_42_INDEX_26 = 26;
    public static final int ATTRS_16842766_OF_17_INDEX_3 = 3;
    public static final int ATTRS_16842964_OF_21_INDEX_6 = 6;
    public static final int ATTRS_16843958_INDEX_2 = 2;
    /**
     * ATTRS_2130969272 has one entry, so 0 is its only valid position. The same id is read from
     * ATTRS_2130968777 through ATTRS_2130968777_INDEX_1, since it sits second there.
     */
    public static final int ATTRS_2130969272_INDEX_0 = 0;
    public static final int ATTRS_16842901_INDEX_12 = 12;
    public static final int ATTRS_16842766_OF_67_INDEX_47 = 47;
    public static final int ATTRS_16842804_OF_42_INDEX_27 = 27;
    public static final int ATTRS_16842766_OF_17_INDEX_4 = 4;
    public static final int ATTRS_16842964_OF_21_INDEX_7 = 7;
    public static final int ATTRS_16842901_INDEX_14 = 14;
    public static final int ATTRS_16842766_OF_67_INDEX_48 = 48;
    /**
     * ATTRS_16843039_OF_22 has 22 entries, and these constants run from 0 to 20. Positions 13 to
     * 19 hold the seven ids of ATTRS_2130969241 in the same order, so position 13 + k here equals
     * position k there; for k = 3, position 16 reads 2130969360 in both. INDEX_20 reads
     * 2130969450.
     */
    public static final int ATTRS_16843039_OF_22_INDEX_0 = 0;
    public static final int ATTRS_16842804_OF_42_INDEX_28 = 28;
    public static final int ATTRS_16842766_OF_17_INDEX_5 = 5;
    public static final int ATTRS_16842964_OF_21_INDEX_8 = 8;
    /**
     * ATTRS_16842804_WITH_2130968959 starts with the same 16842804, but its positions 1 and 2 hold
     * 2130968959 and 2130968960, so these constants read different ids in that table.
     */
    public static final int ATTRS_16842804_WITH_16844159_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_49 = 49;
    public static final int ATTRS_16843039_OF_22_INDEX_1 = 1;
    public static final int ATTRS_16842804_OF_42_INDEX_29 = 29;
    public static final int ATTRS_16842766_OF_17_INDEX_6 = 6;
    public static final int ATTRS_16842964_OF_21_INDEX_9 = 9;
    public static final int ATTRS_16842804_WITH_16844159_INDEX_1 = 1;
    /**
     * ATTRS_2130969611 holds one id, so this constant is its only valid position.
     */
    public static final int ATTRS_2130969611_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_50 = 50;
    public static final int ATTRS_16843039_OF_22_INDEX_2 = 2;
    public static final int ATTRS_16842804_OF_42_INDEX_30 = 30;
    public static final int ATTRS_16842766_OF_17_INDEX_7 = 7;
    public static final int ATTRS_16842964_OF_21_INDEX_10 = 10;
    public static final int ATTRS_16842804_WITH_16844159_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_51 = 51;
    public static final int ATTRS_16843039_OF_22_INDEX_3 = 3;
    public static final int ATTRS_16842804_OF_42_INDEX_31 = 31;
    public static final int ATTRS_16842766_OF_17_INDEX_8 = 8;
    public static final int ATTRS_16842964_OF_21_INDEX_11 = 11;
    /**
     * Position 0 reads 16842766. Positions 0 to 6 hold the seven ids beginning with 168; from
     * position 7 the ids begin with 2130, and 2130968688 through 2130968698 fill positions 7 to 17
     * in steps of one.
     */
    public static final int ATTRS_16842766_OF_67_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_52 = 52;
    public static final int ATTRS_16843039_OF_22_INDEX_4 = 4;
    public static final int ATTRS_16842804_OF_42_INDEX_32 = 32;
    public static final int ATTRS_16842766_OF_17_INDEX_9 = 9;
    public static final int ATTRS_16842964_OF_21_INDEX_12 = 12;
    /**
     * ATTRS_2130968778 is 2130968778 followed by 2130969133, so INDEX_1 reads 2130969133.
     */
    public static final int ATTRS_2130968778_INDEX_0 = 0;
    /**
     * ATTRS_2130968674 has one entry; 0 is its only valid position.
     */
    public static final int ATTRS_2130968674_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_53 = 53;
    public static final int ATTRS_16843039_OF_22_INDEX_5 = 5;
    public static final int ATTRS_16842804_OF_42_INDEX_33 = 33;
    public static final int ATTRS_16842766_OF_17_INDEX_10 = 10;
    public static final int ATTRS_16842964_OF_21_INDEX_13 = 13;
    public static final int ATTRS_2130968778_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_54 = 54;
    public static final int ATTRS_16843039_OF_22_INDEX_6 = 6;
    public static final int ATTRS_16842804_OF_42_INDEX_34 = 34;
    public static final int ATTRS_16842766_OF_17_INDEX_11 = 11;
    public static final int ATTRS_16842964_OF_21_INDEX_14 = 14;
    public static final int ATTRS_16842766_OF_67_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_55 = 55;
    public static final int ATTRS_16843039_OF_22_INDEX_7 = 7;
    public static final int ATTRS_16842804_OF_42_INDEX_35 = 35;
    public static final int ATTRS_16842766_OF_17_INDEX_12 = 12;
    public static final int ATTRS_16842964_OF_21_INDEX_15 = 15;
    /**
     * ATTRS_2130969237 has five entries, and these constants name all five positions; INDEX_4
     * reads 2130969647.
     */
    public static final int ATTRS_2130969237_INDEX_0 = 0;
    /**
     * ATTRS_2130968868 holds ten ids, and the constants run from 0 to 9. The id is not simply
     * 2130968868 plus the position: 2130968873 is not in this array, so INDEX_4 reads 2130968872
     * but INDEX_5 reads 2130968874. The id 2130968873 appears instead at position 8 of
     * ATTRS_16842964_OF_21.
     */
    public static final int ATTRS_2130968868_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_56 = 56;
    public static final int ATTRS_16843039_OF_22_INDEX_8 = 8;
    public static final int ATTRS_16842804_OF_42_INDEX_36 = 36;
    public static final int ATTRS_16842766_OF_17_INDEX_15 = 15;
    public static final int ATTRS_16842964_OF_21_INDEX_16 = 16;
    public static final int ATTRS_2130969237_INDEX_1 = 1;
    public static final int ATTRS_2130968868_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_5 = 5;
    /**
     * Position 59 reads 2130969493, the first id after the 2130969450 and 2130969453 pair at
     * positions 57 and 58.
     */
    public static final int ATTRS_16842766_OF_67_INDEX_59 = 59;
    public static final int ATTRS_16843039_OF_22_INDEX_9 = 9;
    public static final int ATTRS_16842804_OF_42_INDEX_37 = 37;
    public static final int ATTRS_16842766_OF_17_INDEX_16 = 16;
    public static final int ATTRS_16842964_OF_21_INDEX_19 = 19;
    public static final int ATTRS_2130969237_INDEX_2 = 2;
    public static final int ATTRS_2130968868_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_60 = 60;
    public static final int ATTRS_16843039_OF_22_INDEX_10 = 10;
    public static final int ATTRS_16842804_OF_42_INDEX_39 = 39;
    public static final int ATTRS_16842964_OF_21_INDEX_20 = 20;
    public static final int ATTRS_2130969237_INDEX_3 = 3;
    public static final int ATTRS_2130968868_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_7 = 7;
    public static final int ATTRS_16842766_OF_67_INDEX_61 = 61;
    public static final int ATTRS_16843039_OF_22_INDEX_11 = 11;
    public static final int ATTRS_16842804_OF_42_INDEX_40 = 40;
    /**
     * Position 0 of ATTRS_2130968667_OF_1 is its only entry, 2130968667.
     */
    public static final int ATTRS_2130968667_OF_1_INDEX_0 = 0;
    public static final int ATTRS_2130969237_INDEX_4 = 4;
    public static final int ATTRS_2130968868_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_8 = 8;
    public static final int ATTRS_16842766_OF_67_INDEX_62 = 62;
    public static final int ATTRS_16843039_OF_22_INDEX_12 = 12;
    public static final int ATTRS_16842804_OF_42_INDEX_41 = 41;
    /**
     * ATTRS_2130968735 holds 2130968735, 2130969447 and 2130969469. The last two also appear in
     * ATTRS_2130968736, at positions 4 and 6 rather than 1 and 2, so each table needs its own
     * constants.
     */
    public static final int ATTRS_2130968735_INDEX_0 = 0;
    public static final int ATTRS_2130968868_INDEX_5 = 5;
    public static final int ATTRS_16842766_OF_67_INDEX_9 = 9;
    public static final int ATTRS_16842766_OF_67_INDEX_63 = 63;
    public static final int ATTRS_16843039_OF_22_INDEX_13 = 13;
    /**
     * ATTRS_2130969124 is 2130969124 then 2130969219, so INDEX_1 reads 2130969219.
     */
    public static final int ATTRS_2130969124_INDEX_0 = 0;
    public static final int ATTRS_2130968735_INDEX_1 = 1;
    public static final int ATTRS_2130968868_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_10 = 10;
    public static final int ATTRS_16842766_OF_67_INDEX_64 = 64;
    public static final int ATTRS_16843039_OF_22_INDEX_14 = 14;
    /**
     * ATTRS_2130968736 has seven entries; these constants name positions 0 to 6, with INDEX_3
     * reading 2130968758.
     */
    public static final int ATTRS_2130968736_INDEX_0 = 0;
    public static final int ATTRS_2130969124_INDEX_1 = 1;
    public static final int ATTRS_2130968735_INDEX_2 = 2;
    public static final int ATTRS_2130968868_INDEX_7 = 7;
    public static final int ATTRS_16842766_OF_67_INDEX_11 = 11;
    public static final int ATTRS_16842766_OF_67_INDEX_65 = 65;
    /**
     * ATTRS_16842964_OF_8 has eight entries, named 0 to 7. INDEX_3 reads 2130968948 here, while
     * position 3 of ATTRS_16842964_OF_21 is 16843193, so the constants of the two tables do not
     * mix.
     */
    public static final int ATTRS_16842964_OF_8_INDEX_0 = 0;
    public static final int ATTRS_16843039_OF_22_INDEX_15 = 15;
    public static final int ATTRS_2130968736_INDEX_1 = 1;
    public static final int ATTRS_2130968868_INDEX_8 = 8;
    public static final int ATTRS_16842766_OF_67_INDEX_12 = 12;
    public static final int ATTRS_16842766_OF_67_INDEX_66 = 66;
    public static final int ATTRS_16842964_OF_8_INDEX_1 = 1;
    public static final int ATTRS_16843039_OF_22_INDEX_16 = 16;
    public static final int ATTRS_2130968736_INDEX_2 = 2;
    /**
     * ATTRS_16843277 has ten entries; constants exist for positions 1 to 4 and 6 to 9, while
     * position 0 (16843277) and position 5 (2130969346) have none. INDEX_6 reads 2130969413 and
     * INDEX_9 reads 2130969724.
     */
    public static final int ATTRS_16843277_INDEX_1 = 1;
    public static final int ATTRS_2130968868_INDEX_9 = 9;
    public static final int ATTRS_16842766_OF_67_INDEX_13 = 13;
    public static final int ATTRS_16842964_OF_8_INDEX_2 = 2;
    public static final int ATTRS_16843039_OF_22_INDEX_17 = 17;
    public static final int ATTRS_2130968736_INDEX_3 = 3;
    public static final int ATTRS_16843277_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_14 = 14;
    public static final int ATTRS_16842804_WITH_2130968959_INDEX_0 = 0;
    public static final int ATTRS_16842964_OF_8_INDEX_3 = 3;
    public static final int ATTRS_16843039_OF_22_INDEX_18 = 18;
    public static final int ATTRS_2130968736_INDEX_4 = 4;
    /**
     * ATTRS_16843017 holds 16843017, 16843264 and 2130969046; its constants run from 0 to 2.
     */
    public static final int ATTRS_16843017_INDEX_0 = 0;
    public static final int ATTRS_16843277_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_15 = 15;
    public static final int ATTRS_16842804_WITH_2130968959_INDEX_1 = 1;
    public static final int ATTRS_16842964_OF_8_INDEX_4 = 4;
    public static final int ATTRS_16843039_OF_22_INDEX_19 = 19;
    public static final int ATTRS_2130968736_INDEX_5 = 5;
    public static final int ATTRS_16843017_INDEX_1 = 1;
    public static final int ATTRS_16843277_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_16 = 16;
    public static final int ATTRS_16842804_WITH_2130968959_INDEX_2 = 2;
    public static final int ATTRS_16842964_OF_8_INDEX_5 = 5;
    public static final int ATTRS_16843039_OF_22_INDEX_20 = 20;
    public static final int ATTRS_2130968736_INDEX_6 = 6;
    public static final int ATTRS_16843017_INDEX_2 = 2;
    public static final int ATTRS_16843277_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_17 = 17;
    public static final int ATTRS_16842964_OF_8_INDEX_6 = 6;
    public static final int ATTRS_16843277_INDEX_7 = 7;
    /**
     * ATTRS_16843039_OF_8 has eight entries, named 0 to 7. INDEX_4 reads 2130968655, which in
     * ATTRS_16843039_OF_22 sits at position 3 instead.
     */
    public static final int ATTRS_16843039_OF_8_INDEX_0 = 0;
    public static final int ATTRS_16842766_OF_67_INDEX_18 = 18;
    public static final int ATTRS_16842964_OF_8_INDEX_7 = 7;
    public static final int ATTRS_16843277_INDEX_8 = 8;
    /**
     * ATTRS_16843093 has five entries, named 0 to 4. INDEX_2 reads 16843173, the leading id of
     * ATTRS_16843173_OF_5 and ATTRS_16843173_OF_2, and INDEX_4 reads 2130969450.
     */
    public static final int ATTRS_16843093_INDEX_0 = 0;
    public static final int ATTRS_16843039_OF_8_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_19 = 19;
    /**
     * ATTRS_2130968776 holds 2130968776 and 2130968779; INDEX_1 reads 2130968779.
     */
    public static final int ATTRS_2130968776_INDEX_0 = 0;
    public static final int ATTRS_16843277_INDEX_9 = 9;
    public static final int ATTRS_16843093_INDEX_1 = 1;
    public static final int ATTRS_16843039_OF_8_INDEX_2 = 2;
    public static final int ATTRS_16842766_OF_67_INDEX_20 = 20;
    /**
     * Position 0 reads 16842804, which is also the leading entry of ATTRS_16842804_OF_7, _OF_8,
     * _OF_21 and both _WITH_ tables; past position 0 only this prefix's constants apply to the
     * 42-entry array.
     */
    public static final int ATTRS_16842804_OF_42_INDEX_0 = 0;
    public static final int ATTRS_2130968776_INDEX_1 = 1;
    public static final int ATTRS_16843093_INDEX_2 = 2;
    public static final int ATTRS_16843039_OF_8_INDEX_3 = 3;
    public static final int ATTRS_16842766_OF_67_INDEX_21 = 21;
    /**
     * ATTRS_2130969211 holds three consecutive ids, 2130969211 to 2130969213, so here the id
     * equals 2130969211 plus the position.
     */
    public static final int ATTRS_2130969211_INDEX_0 = 0;
    public static final int ATTRS_16842804_OF_42_INDEX_1 = 1;
    public static final int ATTRS_16843191_INDEX_0 = 0;
    public static final int ATTRS_16843093_INDEX_3 = 3;
    public static final int ATTRS_16843039_OF_8_INDEX_4 = 4;
    public static final int ATTRS_16842766_OF_67_INDEX_22 = 22;
    public static final int ATTRS_2130969211_INDEX_1 = 1;
    public static final int ATTRS_16842804_OF_42_INDEX_2 = 2;
    /**
     * ATTRS_2130968777 holds 2130968777, 2130969272 and 2130969448; INDEX_2 reads 2130969448.
     */
    public static final int ATTRS_2130968777_INDEX_0 = 0;
    public static final int ATTRS_16843191_INDEX_1 = 1;
    public static final int ATTRS_16843093_INDEX_4 = 4;
    public static final int ATTRS_16843039_OF_8_INDEX_5 = 5;
    public static final int ATTRS_16842766_OF_67_INDEX_23 = 23;
    public static final int ATTRS_2130969211_INDEX_2 = 2;
    public static final int ATTRS_16842804_OF_42_INDEX_3 = 3;
    public static final int ATTRS_2130968777_INDEX_1 = 1;
    public static final int ATTRS_16843191_INDEX_2 = 2;
    public static final int ATTRS_16843039_OF_8_INDEX_6 = 6;
    public static final int ATTRS_16842766_OF_67_INDEX_24 = 24;
    public static final int ATTRS_16842804_OF_42_INDEX_4 = 4;
    public static final int ATTRS_2130968777_INDEX_2 = 2;
    public static final int ATTRS_16843191_INDEX_3 = 3;
    /**
     * Position 0 of ATTRS_2130968655_OF_14 reads 2130968655; position 11 reads 2130969130, an id
     * that also ends ATTRS_16843191 at position 9.
     */
    public static final int ATTRS_2130968655_OF_14_INDEX_0 = 0;
    public static final int ATTRS_16843039_OF_8_INDEX_7 = 7;
    public static final int ATTRS_16842766_OF_67_INDEX_25 = 25;
    public static final int ATTRS_16842804_OF_42_INDEX_5 = 5;
    public static final int ATTRS_16843191_INDEX_4 = 4;
    public static final int ATTRS_2130968655_OF_14_INDEX_1 = 1;
    public static final int ATTRS_16842766_OF_67_INDEX_26 = 26;
    /**
     * Shares its first two ids, 2130968646 and 2130968653, with ATTRS_2130968646_OF_6, but
     * 2130969055 sits at position 13 here and at position 3 there, and 2130968787 from the
     * six-entry table does not occur in this one.
     */
    public static final int[] ATTRS_2130968646_OF_29 = {2130968646, 2130968653, 2130968654, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968894, 2130968915, 2130968917, 2130968948, 2130969055, 2130969062, 2130969068, 2130969069, 2130969073, 2130969092, 2130969113, 2130969236, 2130969341, 2130969396, 2130969404, 2130969405, 2130969515, 2130969519, 2130969646, 2130969659};
    public static final int[] ATTRS_16842931_OF_1 = {16842931};
    public static final int[] ATTRS_16843071_OF_1 = {16843071};
    /**
     * Zero-length array: a loop over it runs no iterations, and any indexed read throws
     * ArrayIndexOutOfBoundsException. Every reference to NO_ATTRS sees the same single array
     * object.
     */
    public static final int[] NO_ATTRS = new int[0];
    public static final int[] ATTRS_2130968646_OF_6 = {2130968646, 2130968653, 2130968787, 2130969055, 2130969519, 2130969659};
    public static final int[] ATTRS_2130968971 = {2130968971, 2130969098};
    public static final int[] ATTRS_16842994 = {16842994, 2130968707, 2130968708, 2130969225, 2130969226, 2130969335, 2130969463, 2130969467};
    /**
     * Holds the same six ids in the same order as ATTRS_16843036_COPY, but each initializer
     * creates its own array, so the two are different objects: == compares false while
     * Arrays.equals compares true.
     */
    public static final int[] ATTRS_16843036 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Two ids, 16842960 and 16843161; the second is the leading id of ATTRS_16843161_OF_4 and the
     * only id of ATTRS_16843161_OF_1.
     */
    public static final int[] ATTRS_16842960_WITH_16843161 = {16842960, 16843161};
    public static final int[] ATTRS_16843161_OF_4 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_16842964_OF_8 = {16842964, 16843919, 16844096, 2130968948, 2130968972, 2130969215, 2130969216, 2130969505};
    public static final int[] ATTRS_2130969499 = {2130969499, 2130969500, 2130969502, 2130969503};
    public static final int[] ATTRS_2130969211 = {2130969211, 2130969212, 2130969213};
    public static final int[] ATTRS_16843033 = {16843033, 2130969489, 2130969644, 2130969645};
    public static final int[] ATTRS_16843074 = {16843074, 2130969640, 2130969641, 2130969642};
    /**
     * ATTRS_16842804_OF_7, _OF_8, _OF_21 and _OF_42 all start with 16842804 but diverge at
     * position 1: 16843117 here, 16842904 in OF_8, 2130968640 in OF_21 and 16842901 in OF_42.
     */
    public static final int[] ATTRS_16842804_OF_7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ATTRS_16842804_OF_21 = {16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968929, 2130968930, 2130968931, 2130968932, 2130968934, 2130968935, 2130968936, 2130968937, 2130969003, 2130969034, 2130969043, 2130969139, 2130969218, 2130969561, 2130969616};
    /**
     * Starts with 16842839 and 16842926; the second is also the leading id of ATTRS_16842926,
     * where it sits at position 0 instead of 1.
     */
    public static final int[] ATTRS_16842839 = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968619, 2130968620, 2130968621, 2130968622, 2130968639, 2130968682, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968710, 2130968711, 2130968734, 2130968744, 2130968800, 2130968801, 2130968802, 2130968804, 2130968805, 2130968806, 2130968807, 2130968824, 2130968826, 2130968837, 2130968866, 2130968912, 2130968913, 2130968914, 2130968919, 2130968924, 2130968941, 2130968942, 2130968945, 2130968946, 2130968947, 2130969068, 2130969086, 2130969221, 2130969222, 2130969223, 2130969224, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969367, 2130969368, 2130969369, 2130969395, 2130969397, 2130969412, 2130969414, 2130969415, 2130969416, 2130969441, 2130969444, 2130969445, 2130969446, 2130969477, 2130969478, 2130969526, 2130969584, 2130969586, 2130969587, 2130969588, 2130969590, 2130969591, 2130969592, 2130969593, 2130969604, 2130969605, 2130969661, 2130969662, 2130969664, 2130969665, 2130969698, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721};
    public static final int[] ATTRS_2130968647 = {2130968647, 2130968657, 2130968658, 2130968660, 2130968661, 2130968662, 2130969070, 2130969071, 2130969284, 2130969348, 2130969696, 2130969697};
    public static final int[] ATTRS_16843065 = {16843065, 2130969060, 2130969093, 2130969296, 2130969456, 2130969458, 2130969673, 2130969676, 2130969678};
    public static final int[] ATTRS_2130968655_OF_12 = {2130968655, 2130968948, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969063, 2130969340, 2130969360, 2130969362, 2130969363};
    public static final int[] ATTRS_16843072 = {16843072, 2130969107};
    public static final int[] ATTRS_16843039_OF_22 = {16843039, 16843040, 16843840, 2130968655, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130969049, 2130969241, 2130969242, 2130969243, 2130969360, 2130969362, 2130969363, 2130969366, 2130969450, 2130969453};
    public static final int[] ATTRS_2130968623 = {2130968623};
    public static final int[] ATTRS_16843071_OF_13 = {16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968856, 2130968857, 2130968859, 2130968860, 2130968862};
    /**
     * Entries 0 to 6 are the ids beginning with 168 and entries 7 to 41 begin with 2130; the
     * values rise from left to right across all 42 positions.
     */
    public static final int[] ATTRS_16842804_OF_42 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968760, 2130968761, 2130968762, 2130968764, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968961, 2130969061, 2130969074, 2130969078, 2130969428, 2130969450, 2130969453, 2130969460, 2130969606, 2130969621};
    public static final int[] ATTRS_2130968736 = {2130968736, 2130968756, 2130968757, 2130968758, 2130969447, 2130969468, 2130969469};
    public static final int[] ATTRS_2130969094 = {2130969094, 2130969096, 2130969097};
    public static final int[] ATTRS_2130968776 = {2130968776, 2130968779};
    /**
     * Position 1 holds 2130969272, the single id of ATTRS_2130969272.
     */
    public static final int[] ATTRS_2130968777 = {2130968777, 2130969272, 2130969448};
    public static final int[] ATTRS_2130968791 = {2130968791, 2130968792, 2130968793, 2130968863, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968988, 2130969045, 2130969287, 2130969436, 2130969438, 2130969506, 2130969646, 2130969648, 2130969649, 2130969656, 2130969660};
    public static final int[] ATTRS_2130969149 = {2130969149, 2130969150};
    public static final int[] ATTRS_16843173_OF_5 = {16843173, 16843551, 16844359, 2130968624, 2130969135};
    public static final int[] ATTRS_16843015 = {16843015, 2130968705, 2130968712, 2130968713};
    /**
     * Ends with 2130969703 and, like ATTRS_16842948_WITH_2130969210, _WITH_16843189,
     * _WITH_2130969299 and _OF_12, begins with 16842948; the tables diverge at position 1, which
     * is 16842960 here, 16842965, 16842960, 16842996 and 16842987 in those others.
     */
    public static final int[] ATTRS_16842948_WITH_2130969703 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968664, 2130968665, 2130968666, 2130968733, 2130968845, 2130968846, 2130968928, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969209, 2130969214, 2130969329, 2130969330, 2130969375, 2130969382, 2130969388, 2130969406, 2130969407, 2130969408, 2130969681, 2130969683, 2130969685, 2130969703};
    /**
     * Ends with 2130969214; 2130969210 is the entry just before it, so the id in the name is not
     * the last entry of this array.
     */
    public static final int[] ATTRS_16842948_WITH_2130969210 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666, 2130968733, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968842, 2130968845, 2130968846, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969143, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969209, 2130969210, 2130969214};
    public static final int[] ATTRS_2130968848 = {2130968848, 2130969387};
    /**
     * Here 16843189 sits at position 13 and 16843190 at position 14, between 16843072 and
     * 16843551.
     */
    public static final int[] ATTRS_16842948_WITH_16843189 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968629, 2130968664, 2130968665, 2130968666, 2130968733, 2130968841, 2130968845, 2130968846, 2130968910, 2130968928, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969209, 2130969214, 2130969329, 2130969330, 2130969375, 2130969382, 2130969388, 2130969408, 2130969683, 2130969685};
    public static final int[] ATTRS_2130969134 = {2130969134, 2130969504};
    public static final int[] ATTRS_16842931_OF_7 = {16842931, 2130969146, 2130969147, 2130969148, 2130969197, 2130969207, 2130969208};
    public static final int[] ATTRS_2130968637 = {2130968637, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897, 2130969293};
    public static final int[] ATTRS_2130968635 = {2130968635, 2130968636, 2130968663, 2130968799, 2130968933, 2130969048, 2130969476, 2130969628};
    /**
     * Holds a single id; the same id appears inside many larger tables, for example at position 4
     * of ATTRS_16842766_OF_17 and position 9 of ATTRS_16842964_OF_21.
     */
    public static final int[] ATTRS_2130968948 = {2130968948};
    public static final int[] ATTRS_2130968790 = {2130968790, 2130968948, 2130968982, 2130969061, 2130969460, 2130969464};
    public static final int[] ATTRS_2130968667_OF_2 = {2130968667, 2130968668};
    public static final int[] ATTRS_16842766_OF_17 = {16842766, 2130968655, 2130968656, 2130968681, 2130968948, 2130968961, 2130968994, 2130968995, 2130969061, 2130969072, 2130969286, 2130969402, 2130969428, 2130969450, 2130969453, 2130969460, 2130969693};
    public static final int[] ATTRS_2130968667_OF_1 = {2130968667};
    public static final int[] ATTRS_2130969124 = {2130969124, 2130969219};
    public static final int[] ATTRS_2130969035 = {2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041};
    public static final int[] ATTRS_16844082 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969033, 2130969042, 2130969043, 2130969044, 2130969690};
    public static final int[] ATTRS_16843017 = {16843017, 16843264, 2130969046};
    /**
     * ATTRS_16842755_OF_3 holds 16842755, 16842960 and 16842961; ATTRS_16842755_OF_2 leaves out
     * the middle id, so 16842961 is at position 2 here and at position 1 there.
     */
    public static final int[] ATTRS_16842755_OF_3 = {16842755, 16842960, 16842961};
    public static final int[] ATTRS_16842755_OF_2 = {16842755, 16842961};
    public static final int[] ATTRS_16843165 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Shares only its leading id 16843173 with ATTRS_16843173_OF_5, whose position 1 is 16843551
     * rather than 16844052.
     */
    public static final int[] ATTRS_16843173_OF_2 = {16843173, 16844052};
    public static final int[] ATTRS_2130968626 = {2130968626, 2130968678, 2130968699, 2130968865, 2130968885, 2130969087, 2130969088, 2130969089, 2130969090, 2130969358, 2130969430, 2130969431, 2130969433, 2130969705};
    public static final int[] ATTRS_2130969241 = {2130969241, 2130969242, 2130969243, 2130969360, 2130969362, 2130969363, 2130969366};
    /**
     * Contains 16843552 and 16843553 at positions 1 and 2, which the two _WITH_ tables below do
     * not contain, so 16843554 is at position 3 here but at position 1 there.
     */
    public static final int[] ATTRS_16843551_OF_19 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968887, 2130969047, 2130969329, 2130969331, 2130969681, 2130969683, 2130969685};
    /**
     * Shares its first sixteen ids with ATTRS_16843551_WITH_2130969706, and the tails are offset
     * by one: positions 16 to 20 hold 2130969707 to 2130969711 here and 2130969706 to 2130969710
     * there, so 2130969707 is at 16 here and at 17 there.
     */
    public static final int[] ATTRS_16843551_WITH_2130969711 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968887, 2130969047, 2130969329, 2130969331, 2130969683, 2130969685, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711};
    public static final int[] ATTRS_2130968887 = {2130968887, 2130968928, 2130969047, 2130969132, 2130969331, 2130969375, 2130969377, 2130969378, 2130969379, 2130969380, 2130969470, 2130969683};
    public static final int[] ATTRS_16843551_WITH_2130969706 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968887, 2130969047, 2130969329, 2130969331, 2130969683, 2130969685, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710};
    public static final int[] ATTRS_2130969047 = {2130969047, 2130969331, 2130969332, 2130969333, 2130969350, 2130969352, 2130969353, 2130969687, 2130969688, 2130969689, 2130969700, 2130969701, 2130969702};
    public static final int[] ATTRS_16842948_WITH_2130969299 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 2130968665, 2130968666, 2130968733, 2130968845, 2130968846, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969209, 2130969214, 2130969285, 2130969289, 2130969295, 2130969299};
    public static final int[] ATTRS_16842927_OF_9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968917, 2130968922, 2130969290, 2130969459};
    public static final int[] ATTRS_16842931_OF_4 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_2130969091 = {2130969091, 2130969095};
    public static final int[] ATTRS_16843436 = {16843436, 16843437};
    public static final int[] ATTRS_2130968648 = {2130968648, 2130968649, 2130968650, 2130968651};
    public static final int[] ATTRS_2130969244 = {2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249};
    public static final int[] ATTRS_16843296 = {16843296, 2130969465, 2130969466};
    /**
     * Values rise strictly from position 0 (16842964) to position 20 (2130969508); positions 6 and
     * 7 hold 2130968655 and 2130968656.
     */
    public static final int[] ATTRS_16842964_OF_21 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968873, 2130968948, 2130969073, 2130969075, 2130969076, 2130969077, 2130969079, 2130969080, 2130969428, 2130969450, 2130969453, 2130969507, 2130969508};
    public static final int[] ATTRS_2130968735 = {2130968735, 2130969447, 2130969469};
    public static final int[] ATTRS_16843277 = {16843277, 2130968900, 2130968901, 2130968902, 2130968903, 2130969346, 2130969413, 2130969722, 2130969723, 2130969724};
    public static final int[] ATTRS_16843191 = {16843191, 16843192, 16843193, 16843194, 2130969105, 2130969117, 2130969118, 2130969125, 2130969126, 2130969130};
    public static final int[] ATTRS_16843237 = {16843237, 2130968717, 2130968737, 2130968739, 2130968740, 2130968741, 2130968742, 2130969428, 2130969450, 2130969453, 2130969501, 2130969507, 2130969508};
    public static final int[] ATTRS_2130968712_OF_3 = {2130968712, 2130968732, 2130969694};
    public static final int[] ATTRS_2130968918 = {2130968918, 2130968920, 2130968921, 2130968923, 2130969140};
    public static final int[] ATTRS_2130968712_OF_2 = {2130968712, 2130969694};
    public static final int[] ATTRS_2130969450 = {2130969450, 2130969453};
    public static final int[] ATTRS_16843958 = {16843958, 16844159, 2130969218};
    public static final int[] ATTRS_16842804_WITH_16844159 = {16842804, 16844159, 2130969218};
    public static final int[] ATTRS_2130968778 = {2130968778, 2130969133};
    public static final int[] ATTRS_2130969237 = {2130969237, 2130969239, 2130969340, 2130969516, 2130969647};
    public static final int[] ATTRS_16842766_OF_6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * ATTRS_16842754_OF_23 and ATTRS_16842754_OF_3 share only position 0: position 1 is 16842766
     * here and 16842994 there, and 16843087, at position 2 of the three-entry table, does not
     * occur in this one.
     */
    public static final int[] ATTRS_16842754_OF_23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968625, 2130968849, 2130969079, 2130969080, 2130969349, 2130969457, 2130969667};
    public static final int[] ATTRS_16842926 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969401, 2130969509};
    public static final int[] ATTRS_2130969300 = {2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305};
    public static final int[] ATTRS_2130968628 = {2130968628, 2130968629, 2130968928, 2130969328, 2130969330, 2130969375, 2130969406, 2130969407, 2130969408, 2130969683};
    public static final int[] ATTRS_2130969351 = {2130969351, 2130969354};
    public static final int[] ATTRS_2130968632 = {2130968632, 2130968886, 2130969143, 2130969306, 2130969329, 2130969461};
    public static final int[] ATTRS_2130968904 = {2130968904, 2130969144};
    public static final int[] ATTRS_2130969558 = {2130969558, 2130969559, 2130969560};
    public static final int[] ATTRS_16843093 = {16843093, 16843097, 16843173, 2130969240, 2130969450};
    public static final int[] ATTRS_2130968655_OF_14 = {2130968655, 2130968948, 2130969103, 2130969104, 2130969109, 2130969110, 2130969114, 2130969115, 2130969116, 2130969128, 2130969129, 2130969130, 2130969138, 2130969291};
    public static final int[] ATTRS_2130969054 = {2130969054, 2130969112, 2130969292, 2130969360, 2130969366};
    /**
     * ATTRS_16842931_OF_35, _OF_7, _OF_4 and _OF_1 all start with 16842931; position 1 is 16842964
     * here, 2130969146 in OF_7 and 16842996 in OF_4, while OF_1 has only position 0.
     */
    public static final int[] ATTRS_16842931_OF_35 = {16842931, 16842964, 16842973, 16843039, 2130968684, 2130968920, 2130968921, 2130968939, 2130968948, 2130969054, 2130969104, 2130969106, 2130969108, 2130969109, 2130969110, 2130969111, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969127, 2130969130, 2130969131, 2130969291, 2130969450, 2130969453, 2130969510, 2130969511, 2130969512, 2130969513, 2130969668};
    public static final int[] ATTRS_2130968775 = {2130968775, 2130969556};
    public static final int[] ATTRS_2130968638 = {2130968638, 2130968925, 2130968926, 2130968927, 2130969217, 2130969281, 2130969288, 2130969334, 2130969344, 2130969356, 2130969429, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969669, 2130969670, 2130969671};
    public static final int[] ATTRS_16843126 = {16843126, 16843465, 2130969357};
    public static final int[] ATTRS_2130969498 = {2130969498};
    public static final int[] ATTRS_16842972 = {16842972, 16843551, 2130969185, 2130969329, 2130969703};
    public static final int[] ATTRS_2130969272 = {2130969272};
    public static final int[] ATTRS_2130969297 = {2130969297, 2130969695};
    public static final int[] ATTRS_2130969359 = {2130969359, 2130969365};
    public static final int[] ATTRS_16842948_OF_12 = {16842948, 16842987, 16842993, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969145, 2130969427, 2130969475, 2130969490};
    public static final int[] ATTRS_2130969099 = {2130969099};
    public static final int[] ATTRS_2130968674 = {2130968674};
    public static final int[] ATTRS_16842970 = {16842970, 16843039, 16843296, 16843364, 2130968780, 2130968840, 2130968906, 2130969050, 2130969081, 2130969142, 2130969409, 2130969410, 2130969439, 2130969440, 2130969514, 2130969523, 2130969704};
    public static final int[] ATTRS_2130968868 = {2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878};
    public static final int[] ATTRS_2130968856 = {2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130969450, 2130969453, 2130969507, 2130969508};
    public static final int[] ATTRS_16842766_OF_22 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969052, 2130969053, 2130969136, 2130969137, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969637, 2130969638, 2130969639, 2130969643, 2130969673, 2130969674, 2130969675, 2130969677};
    public static final int[] ATTRS_2130969472 = {2130969472, 2130969473, 2130969474};
    public static final int[] ATTRS_16843039_OF_8 = {16843039, 2130968613, 2130968630, 2130968652, 2130968655, 2130968656, 2130968948, 2130969282};
    public static final int[] ATTRS_16842930 = {16842930, 16843126, 16843131, 16843362, 2130969396};
    public static final int[] ATTRS_16842960_WITH_2130968847 = {16842960, 2130968847};
    public static final int[] ATTRS_16843036_COPY = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_16843161_OF_1 = {16843161};
    public static final int[] ATTRS_2130968907 = {2130968907};
    public static final int[] ATTRS_16843044 = {16843044, 16843045, 16843074, 2130969462, 2130969483, 2130969524, 2130969525, 2130969527, 2130969634, 2130969635, 2130969636, 2130969672, 2130969679, 2130969680};
    public static final int[] ATTRS_2130969694 = {2130969694};
    public static final int[] ATTRS_16842754_OF_3 = {16842754, 16842994, 16843087};
    public static final int[] ATTRS_2130969528 = {2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969553, 2130969554, 2130969555};
    /**
     * Shares 2130969034, 2130969043, 2130969561 and 2130969616 with ATTRS_16842804_OF_21, where
     * they sit at positions 15, 16, 19 and 20 instead of 12 to 15 as here.
     */
    public static final int[] ATTRS_16842901 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969034, 2130969043, 2130969561, 2130969616};
    public static final int[] ATTRS_2130969611 = {2130969611};
    public static final int[] ATTRS_16842766_OF_67 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968973, 2130969056, 2130969057, 2130969058, 2130969059, 2130969064, 2130969065, 2130969066, 2130969067, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969384, 2130969385, 2130969386, 2130969398, 2130969399, 2130969400, 2130969450, 2130969453, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969520, 2130969521, 2130969522};
    public static final int[] ATTRS_16842804_WITH_2130968959 = {16842804, 2130968959, 2130968960};
    public static final int[] ATTRS_16842927_OF_30 = {16842927, 16843072, 2130968706, 2130968788, 2130968789, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130969236, 2130969238, 2130969283, 2130969291, 2130969338, 2130969339, 2130969396, 2130969515, 2130969517, 2130969518, 2130969646, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969657, 2130969658};
    /**
     * Holds 16843071 and 16843072 at positions 4 and 5, the same adjacent pair that begins
     * ATTRS_16843071_OF_13 at positions 0 and 1; its last entry, 2130968655, is at position 7.
     */
    public static final int[] ATTRS_16842804_OF_8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
    public static final int[] ATTRS_16843552 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969681};
    /**
     * ATTRS_16842960_OF_11, _OF_3, _WITH_16843161 and _WITH_2130968847 all lead with 16842960;
     * position 1 is 2130968645 here, 16842994 in OF_3, and 16843161 and 2130968847 in the two
     * _WITH_ tables.
     */
    public static final int[] ATTRS_16842960_OF_11 = {16842960, 2130968645, 2130968843, 2130968844, 2130968943, 2130969144, 2130969326, 2130969375, 2130969491, 2130969682, 2130969684};
    public static final int[] ATTRS_2130968847 = {2130968847, 2130969422, 2130969423, 2130969424, 2130969425};
    public static final int[] ATTRS_16842752 = {16842752, 16842970, 2130969361, 2130969364, 2130969626};
    /**
     * The ids 2130968655 and 2130968656 at positions 1 and 2 also appear together at positions 6
     * and 7 of ATTRS_16842964_OF_21.
     */
    public static final int[] ATTRS_16842964_OF_3 = {16842964, 2130968655, 2130968656};
    /**
     * One id, 16842948, which also leads the other four 16842948 tables; only position 0 exists
     * here.
     */
    public static final int[] ATTRS_16842948_OF_1 = {16842948};
    /**
     * Position 1 holds 16842994, the leading id of ATTRS_16842994, and position 2 holds 16842995,
     * which ATTRS_16842994 does not contain.
     */
    public static final int[] ATTRS_16842960_OF_3 = {16842960, 16842994, 16842995};
}
