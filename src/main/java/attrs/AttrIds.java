/*
 * Defines 151 public static final int arrays of integer ids inside an abstract class that has no
 * methods. The only work done is building every array when the class is first initialized, which
 * happens on the first read of any one of these fields. The groups are not linked at run time;
 * each is a standalone ordered list. In every non-empty group the ids rise strictly in listed
 * order, so eight-digit values always come before ten-digit ones. Five groups are empty, some
 * repeat another group's contents, and the same id can sit at different indexes in different
 * groups.
 */
package attrs;

// Attribute id arrays used to read styled attributes.
public abstract class AttrIds {
  /**
   * Holds 29 ids, all ten-digit. The final keyword fixes only the reference: an element written
   * through this field changes the one shared array for every other reader. Id 2130968924 sits at
   * index 12 here but at index 1 in attrGroup_v and attrGroup_w, so an index is only meaningful
   * together with its group.
   */
  public static final int[] attrGroup_a = new int[] {
      2130968635,
      2130968642,
      2130968643,
      2130968827,
      2130968828,
      2130968829,
      2130968830,
      2130968831,
      2130968832,
      2130968873,
      2130968893,
      2130968894,
      2130968924,
      2130969012,
      2130969019,
      2130969025,
      2130969026,
      2130969029,
      2130969042,
      2130969062,
      2130969172,
      2130969253,
      2130969301,
      2130969308,
      2130969309,
      2130969410,
      2130969413,
      2130969503,
      2130969513
  };

  /**
   * Single element, so index 0 is the only valid position. The same id, 16842931, also opens
   * attrGroup_V and attrGroup_A0.
   */
  public static final int[] attrGroup_b = new int[] {
      16842931
  };

  /**
   * One id, 16843071, which is also index 0 of attrGroup_B and index 3 of attrGroup_N1.
   */
  public static final int[] attrGroup_c = new int[] {
      16843071
  };

  /**
   * Empty array of length 0. A loop over it runs zero times, and any indexed read, even at index
   * 0, throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] attrGroup_d = new int[] {

  };

  /**
   * Six ids, five of them shared with attrGroup_a but at other positions. For example, 2130969413
   * is index 26 in attrGroup_a and index 4 here, while 2130968780 is in this group only.
   */
  public static final int[] attrGroup_e = new int[] {
      2130968635,
      2130968642,
      2130968780,
      2130969012,
      2130969413,
      2130969513
  };

  /**
   * Two ten-digit ids, at indexes 0 and 1.
   */
  public static final int[] attrGroup_f = new int[] {
      2130968943,
      2130969049
  };

  /**
   * The one eight-digit id comes first and seven ten-digit ids follow, keeping the rising order.
   * 16842994 is also index 1 of attrGroup_G1 and attrGroup_U1.
   */
  public static final int[] attrGroup_g = new int[] {
      16842994,
      2130968695,
      2130968696,
      2130969161,
      2130969162,
      2130969249,
      2130969367,
      2130969369
  };

  /**
   * Six eight-digit ids in the same order as attrGroup_B1, but the two are separate array objects.
   * Comparing them with == gives false, Arrays.equals gives true, and writing to one leaves the
   * other unchanged.
   */
  public static final int[] attrGroup_h = new int[] {
      16843036,
      16843156,
      16843157,
      16843158,
      16843532,
      16843533
  };

  /**
   * Two ids. 16843161 also starts attrGroup_j and is the whole of attrGroup_C1, and 16842960 also
   * leads attrGroup_A1 and attrGroup_U1.
   */
  public static final int[] attrGroup_i = new int[] {
      16842960,
      16843161
  };

  /**
   * Four ids, with 16843161 at index 0. The other three, 16843849 to 16843851, are consecutive, so
   * for them the index equals the id minus 16843848.
   */
  public static final int[] attrGroup_j = new int[] {
      16843161,
      16843849,
      16843850,
      16843851
  };

  /**
   * Eight ids: three eight-digit, then five ten-digit. 2130968924 lands at index 3 here because
   * three smaller ids come before it.
   */
  public static final int[] attrGroup_k = new int[] {
      16842964,
      16843919,
      16844096,
      2130968924,
      2130968944,
      2130969151,
      2130969152,
      2130969401
  };

  /**
   * Four ids from 2130969395 to 2130969399 with 2130969397 absent. Up to 2130969396 the index is
   * the id minus 2130969395; after the gap it is the id minus 2130969396, so 2130969398 sits at
   * index 2. 2130969397 itself appears in attrGroup_M0.
   */
  public static final int[] attrGroup_l = new int[] {
      2130969395,
      2130969396,
      2130969398,
      2130969399
  };

  /**
   * Two consecutive ids, so the index is the id minus 2130969149.
   */
  public static final int[] attrGroup_m = new int[] {
      2130969149,
      2130969150
  };

  /**
   * Four ids: the eight-digit 16843033 at index 0, ahead of three ten-digit ones.
   */
  public static final int[] attrGroup_n = new int[] {
      16843033,
      2130969386,
      2130969501,
      2130969502
  };

  /**
   * Four ids. The leading 16843074 is also index 2 of attrGroup_E1, and the remaining three,
   * 2130969497 to 2130969499, are consecutive at indexes 1 to 3.
   */
  public static final int[] attrGroup_o = new int[] {
      16843074,
      2130969497,
      2130969498,
      2130969499
  };

  /**
   * Seven eight-digit ids. 16842804, at index 0, also leads attrGroup_q, attrGroup_C,
   * attrGroup_L1, attrGroup_N1 and attrGroup_R0.
   */
  public static final int[] attrGroup_p = new int[] {
      16842804,
      16843117,
      16843118,
      16843119,
      16843120,
      16843666,
      16843667
  };

  /**
   * 21 ids. The last four entries of attrGroup_I1 (2130968993, 2130969002, 2130969453, 2130969481)
   * all appear here, at indexes 15, 16, 19 and 20.
   */
  public static final int[] attrGroup_q = new int[] {
      16842804,
      2130968629,
      2130968630,
      2130968631,
      2130968632,
      2130968633,
      2130968907,
      2130968908,
      2130968909,
      2130968910,
      2130968912,
      2130968913,
      2130968914,
      2130968915,
      2130968968,
      2130968993,
      2130969002,
      2130969085,
      2130969154,
      2130969453,
      2130969481
  };

  /**
   * 125 ids, the largest group. After two eight-digit ids, indexes 2 to 31 cover 2130968576 to
   * 2130968606 with 2130968589 missing. An id up to 2130968588 sits at the id minus 2130968574
   * (2130968588 at 14); an id from 2130968590 sits at the id minus 2130968575 (2130968590 at 15).
   * Inserting 2130968589 in order would push every later entry up by one.
   */
  public static final int[] attrGroup_r = new int[] {
      16842839,
      16842926,
      2130968576,
      2130968577,
      2130968578,
      2130968579,
      2130968580,
      2130968581,
      2130968582,
      2130968583,
      2130968584,
      2130968585,
      2130968586,
      2130968587,
      2130968588,
      2130968590,
      2130968591,
      2130968592,
      2130968593,
      2130968594,
      2130968595,
      2130968596,
      2130968597,
      2130968598,
      2130968599,
      2130968600,
      2130968601,
      2130968602,
      2130968603,
      2130968604,
      2130968605,
      2130968606,
      2130968610,
      2130968611,
      2130968612,
      2130968613,
      2130968614,
      2130968628,
      2130968671,
      2130968688,
      2130968689,
      2130968690,
      2130968691,
      2130968692,
      2130968698,
      2130968699,
      2130968716,
      2130968725,
      2130968789,
      2130968790,
      2130968791,
      2130968792,
      2130968793,
      2130968794,
      2130968795,
      2130968802,
      2130968803,
      2130968810,
      2130968843,
      2130968889,
      2130968890,
      2130968891,
      2130968895,
      2130968897,
      2130968917,
      2130968919,
      2130968921,
      2130968922,
      2130968923,
      2130969025,
      2130969040,
      2130969157,
      2130969158,
      2130969159,
      2130969160,
      2130969163,
      2130969164,
      2130969165,
      2130969166,
      2130969167,
      2130969168,
      2130969169,
      2130969170,
      2130969171,
      2130969276,
      2130969277,
      2130969278,
      2130969300,
      2130969302,
      2130969313,
      2130969315,
      2130969316,
      2130969317,
      2130969341,
      2130969347,
      2130969348,
      2130969349,
      2130969383,
      2130969384,
      2130969420,
      2130969464,
      2130969466,
      2130969467,
      2130969468,
      2130969470,
      2130969471,
      2130969472,
      2130969473,
      2130969476,
      2130969477,
      2130969516,
      2130969517,
      2130969518,
      2130969519,
      2130969553,
      2130969562,
      2130969563,
      2130969564,
      2130969565,
      2130969566,
      2130969567,
      2130969568,
      2130969569,
      2130969570,
      2130969571
  };

  /**
   * Second empty group. Its length is 0, so iteration does nothing and any indexed read fails.
   */
  public static final int[] attrGroup_s = new int[] {

  };

  /**
   * Seven ten-digit ids in rising order; the largest, 2130969552, is at index 6.
   */
  public static final int[] attrGroup_t = new int[] {
      2130968636,
      2130968647,
      2130968649,
      2130969027,
      2130969220,
      2130969259,
      2130969552
  };

  /**
   * Nine ids. The eight-digit 16843065 is at index 0, and the eight ten-digit ids follow it.
   */
  public static final int[] attrGroup_u = new int[] {
      16843065,
      2130969017,
      2130969044,
      2130969230,
      2130969360,
      2130969362,
      2130969526,
      2130969529,
      2130969531
  };

  /**
   * 11 ids. The last three (2130969270, 2130969272, 2130969273) make up attrGroup_p0 in the same
   * order: they are at indexes 8 to 10 here and 0 to 2 there.
   */
  public static final int[] attrGroup_v = new int[] {
      2130968644,
      2130968924,
      2130968955,
      2130968956,
      2130968957,
      2130968958,
      2130968959,
      2130969020,
      2130969270,
      2130969272,
      2130969273
  };

  /**
   * 12 ids, opening with the same two as attrGroup_v: 2130968644 and 2130968924, at indexes 0 and
   * 1 in both groups.
   */
  public static final int[] attrGroup_w = new int[] {
      2130968644,
      2130968924,
      2130969054,
      2130969057,
      2130969059,
      2130969060,
      2130969063,
      2130969075,
      2130969076,
      2130969077,
      2130969084,
      2130969228
  };

  /**
   * 13 ids. The one eight-digit id, 16843840, comes first, and the last two, 2130969354 and
   * 2130969357, are the same pair that forms attrGroup_P0.
   */
  public static final int[] attrGroup_x = new int[] {
      16843840,
      2130968644,
      2130968661,
      2130968662,
      2130968663,
      2130968664,
      2130968665,
      2130968667,
      2130968668,
      2130968669,
      2130969007,
      2130969354,
      2130969357
  };

  /**
   * Two ids, 2130968688 and 2130968692, both of which also appear in attrGroup_r.
   */
  public static final int[] attrGroup_y = new int[] {
      2130968688,
      2130968692
  };

  /**
   * Single ten-digit id, valid only at index 0.
   */
  public static final int[] attrGroup_z = new int[] {
      2130968616
  };

  /**
   * Two ids, 2130969312 and 2130969359.
   */
  public static final int[] attrGroup_A = new int[] {
      2130969312,
      2130969359
  };

  /**
   * 13 ids. attrGroup_t1 holds the seven consecutive ids 2130968833 to 2130968839; only five of
   * them are here, because 2130968835 and 2130968838 are absent.
   */
  public static final int[] attrGroup_B = new int[] {
      16843071,
      16843072,
      2130968707,
      2130968708,
      2130968709,
      2130968711,
      2130968712,
      2130968713,
      2130968833,
      2130968834,
      2130968836,
      2130968837,
      2130968839
  };

  /**
   * 42 ids: seven eight-digit ones at indexes 0 to 6, then 35 ten-digit ones starting with
   * 2130968719 at index 7.
   */
  public static final int[] attrGroup_C = new int[] {
      16842804,
      16842901,
      16842904,
      16842923,
      16843039,
      16843087,
      16843237,
      2130968719,
      2130968720,
      2130968723,
      2130968724,
      2130968726,
      2130968727,
      2130968728,
      2130968730,
      2130968731,
      2130968732,
      2130968733,
      2130968734,
      2130968735,
      2130968736,
      2130968741,
      2130968742,
      2130968743,
      2130968745,
      2130968773,
      2130968774,
      2130968775,
      2130968776,
      2130968777,
      2130968778,
      2130968779,
      2130968935,
      2130969018,
      2130969030,
      2130969034,
      2130969327,
      2130969354,
      2130969357,
      2130969364,
      2130969478,
      2130969482
  };

  /**
   * Seven ids, sharing 2130969350 and 2130969371 with attrGroup_J0 at different indexes (4 and 6
   * here, 1 and 2 there).
   */
  public static final int[] attrGroup_D = new int[] {
      2130968718,
      2130968737,
      2130968738,
      2130968739,
      2130969350,
      2130969370,
      2130969371
  };

  /**
   * Four ids that interleave with attrGroup_F. Together the two groups hold each id from
   * 2130968749 to 2130968766 exactly once; this group takes 2130968750, 2130968755, 2130968756 and
   * 2130968758.
   */
  public static final int[] attrGroup_E = new int[] {
      2130968750,
      2130968755,
      2130968756,
      2130968758
  };

  /**
   * 14 ids, the rest of the 2130968749 to 2130968766 run. The consecutive tail, 2130968759 to
   * 2130968766, fills indexes 6 to 13, so there the index is the id minus 2130968753.
   */
  public static final int[] attrGroup_F = new int[] {
      2130968749,
      2130968751,
      2130968752,
      2130968753,
      2130968754,
      2130968757,
      2130968759,
      2130968760,
      2130968761,
      2130968762,
      2130968763,
      2130968764,
      2130968765,
      2130968766
  };

  /**
   * Three ids, 2130969045, 2130969047 and 2130969048; the missing 2130969046 is in attrGroup_B0.
   */
  public static final int[] attrGroup_G = new int[] {
      2130969045,
      2130969047,
      2130969048
  };

  /**
   * Two ids, at indexes 0 and 1.
   */
  public static final int[] attrGroup_H = new int[] {
      2130968769,
      2130968772
  };

  /**
   * Three ids. 2130969212, at index 1, is also the only entry of attrGroup_j1.
   */
  public static final int[] attrGroup_I = new int[] {
      2130968770,
      2130969212,
      2130969351
  };

  /**
   * 17 ids. The run 2130968946 to 2130968952 fills indexes 3 to 9, so in that stretch the index is
   * the id minus 2130968943.
   */
  public static final int[] attrGroup_J = new int[] {
      2130968784,
      2130968785,
      2130968841,
      2130968946,
      2130968947,
      2130968948,
      2130968949,
      2130968950,
      2130968951,
      2130968952,
      2130969223,
      2130969334,
      2130969336,
      2130969402,
      2130969503,
      2130969504,
      2130969515
  };

  /**
   * Two consecutive ids, 2130969093 and 2130969094.
   */
  public static final int[] attrGroup_K = new int[] {
      2130969093,
      2130969094
  };

  /**
   * Five consecutive ids, so the index is the id minus 2130968651; for example, 2130968653 is at
   * index 2.
   */
  public static final int[] attrGroup_L = new int[] {
      2130968651,
      2130968652,
      2130968653,
      2130968654,
      2130968655
  };

  /**
   * Six consecutive ids, 2130968811 to 2130968816, at indexes 0 to 5.
   */
  public static final int[] attrGroup_M = new int[] {
      2130968811,
      2130968812,
      2130968813,
      2130968814,
      2130968815,
      2130968816
  };

  /**
   * Eight ten-digit ids in rising order, from 2130968646 to 2130969406.
   */
  public static final int[] attrGroup_N = new int[] {
      2130968646,
      2130968817,
      2130968818,
      2130968892,
      2130969188,
      2130969372,
      2130969404,
      2130969406
  };

  /**
   * Five ids: three eight-digit, then two ten-digit. 16843173 also leads attrGroup_m0.
   */
  public static final int[] attrGroup_O = new int[] {
      16843173,
      16843551,
      16844359,
      2130968617,
      2130969081
  };

  /**
   * Four ids: 16843015 first, then three ten-digit ids.
   */
  public static final int[] attrGroup_P = new int[] {
      16843015,
      2130968693,
      2130968700,
      2130968701
  };

  /**
   * 109 ids. Compared with attrGroup_T, this group lacks 16843189, 16843190 and 2130968888 and
   * adds 2130969554 at the end. So 16843551 is index 13 here but 15 in attrGroup_T, and positions
   * cannot be carried from one group to the other.
   */
  public static final int[] attrGroup_Q = new int[] {
      16842948,
      16842960,
      16842972,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843701,
      16843702,
      16843770,
      16843840,
      2130968620,
      2130968656,
      2130968657,
      2130968658,
      2130968715,
      2130968823,
      2130968906,
      2130968973,
      2130968974,
      2130968975,
      2130968976,
      2130968977,
      2130968978,
      2130968979,
      2130968980,
      2130968981,
      2130968982,
      2130968983,
      2130968984,
      2130968985,
      2130968987,
      2130968988,
      2130968989,
      2130968990,
      2130968991,
      2130969095,
      2130969096,
      2130969097,
      2130969098,
      2130969099,
      2130969100,
      2130969101,
      2130969102,
      2130969103,
      2130969104,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969109,
      2130969110,
      2130969111,
      2130969112,
      2130969113,
      2130969114,
      2130969115,
      2130969116,
      2130969117,
      2130969118,
      2130969119,
      2130969120,
      2130969121,
      2130969122,
      2130969123,
      2130969124,
      2130969125,
      2130969126,
      2130969127,
      2130969128,
      2130969129,
      2130969130,
      2130969131,
      2130969132,
      2130969133,
      2130969134,
      2130969135,
      2130969136,
      2130969138,
      2130969139,
      2130969140,
      2130969141,
      2130969142,
      2130969143,
      2130969144,
      2130969145,
      2130969243,
      2130969244,
      2130969286,
      2130969294,
      2130969536,
      2130969538,
      2130969554
  };

  /**
   * 90 ids. It shares the long run 2130969095 to 2130969145 with attrGroup_Q and attrGroup_T,
   * including their gap at 2130969137, and it ends with 2130969148, which those groups lack.
   */
  public static final int[] attrGroup_R = new int[] {
      16842948,
      16842965,
      16842966,
      16842967,
      16842968,
      16842969,
      16842972,
      16843039,
      16843040,
      16843071,
      16843072,
      16843699,
      16843700,
      16843840,
      2130968656,
      2130968657,
      2130968658,
      2130968715,
      2130968820,
      2130968823,
      2130968973,
      2130968974,
      2130968975,
      2130968976,
      2130968977,
      2130968978,
      2130968979,
      2130968980,
      2130968981,
      2130968982,
      2130968983,
      2130968984,
      2130968985,
      2130968987,
      2130968988,
      2130968989,
      2130968990,
      2130968991,
      2130969087,
      2130969095,
      2130969096,
      2130969097,
      2130969098,
      2130969099,
      2130969100,
      2130969101,
      2130969102,
      2130969103,
      2130969104,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969109,
      2130969110,
      2130969111,
      2130969112,
      2130969113,
      2130969114,
      2130969115,
      2130969116,
      2130969117,
      2130969118,
      2130969119,
      2130969120,
      2130969121,
      2130969122,
      2130969123,
      2130969124,
      2130969125,
      2130969126,
      2130969127,
      2130969128,
      2130969129,
      2130969130,
      2130969131,
      2130969132,
      2130969133,
      2130969134,
      2130969135,
      2130969136,
      2130969138,
      2130969139,
      2130969140,
      2130969141,
      2130969142,
      2130969143,
      2130969144,
      2130969145,
      2130969148
  };

  /**
   * Two ids, 2130968825 and 2130969298.
   */
  public static final int[] attrGroup_S = new int[] {
      2130968825,
      2130969298
  };

  /**
   * 111 ids, the second largest group. Its extra 16843189 and 16843190 sit at indexes 13 and 14,
   * between 16843072 and 16843551.
   */
  public static final int[] attrGroup_T = new int[] {
      16842948,
      16842960,
      16842972,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843039,
      16843040,
      16843071,
      16843072,
      16843189,
      16843190,
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843701,
      16843702,
      16843770,
      16843840,
      2130968620,
      2130968656,
      2130968657,
      2130968658,
      2130968715,
      2130968823,
      2130968888,
      2130968906,
      2130968973,
      2130968974,
      2130968975,
      2130968976,
      2130968977,
      2130968978,
      2130968979,
      2130968980,
      2130968981,
      2130968982,
      2130968983,
      2130968984,
      2130968985,
      2130968987,
      2130968988,
      2130968989,
      2130968990,
      2130968991,
      2130969095,
      2130969096,
      2130969097,
      2130969098,
      2130969099,
      2130969100,
      2130969101,
      2130969102,
      2130969103,
      2130969104,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969109,
      2130969110,
      2130969111,
      2130969112,
      2130969113,
      2130969114,
      2130969115,
      2130969116,
      2130969117,
      2130969118,
      2130969119,
      2130969120,
      2130969121,
      2130969122,
      2130969123,
      2130969124,
      2130969125,
      2130969126,
      2130969127,
      2130969128,
      2130969129,
      2130969130,
      2130969131,
      2130969132,
      2130969133,
      2130969134,
      2130969135,
      2130969136,
      2130969138,
      2130969139,
      2130969140,
      2130969141,
      2130969142,
      2130969143,
      2130969144,
      2130969145,
      2130969243,
      2130969244,
      2130969286,
      2130969294,
      2130969536,
      2130969538
  };

  /**
   * Two ids, at indexes 0 and 1.
   */
  public static final int[] attrGroup_U = new int[] {
      2130969080,
      2130969400
  };

  /**
   * Seven ids. It includes 2130969137, the one id absent from the 2130969095 to 2130969145 runs in
   * attrGroup_Q, attrGroup_R, attrGroup_T and attrGroup_y0.
   */
  public static final int[] attrGroup_V = new int[] {
      16842931,
      2130969090,
      2130969091,
      2130969092,
      2130969137,
      2130969146,
      2130969147
  };

  /**
   * Eight ten-digit ids, from 2130968840 to 2130969543.
   */
  public static final int[] attrGroup_W = new int[] {
      2130968840,
      2130968856,
      2130968857,
      2130968898,
      2130969288,
      2130969332,
      2130969352,
      2130969543
  };

  /**
   * Nine ids. After 2130968627, indexes 1 to 6 hold 2130968867 to 2130968872 (index equals the id
   * minus 2130968866). 2130968873 is skipped here and appears in attrGroup_a instead, so
   * 2130968874 sits at index 7.
   */
  public static final int[] attrGroup_X = new int[] {
      2130968627,
      2130968867,
      2130968868,
      2130968869,
      2130968870,
      2130968871,
      2130968872,
      2130968874,
      2130968875
  };

  /**
   * Eight ten-digit ids in rising order.
   */
  public static final int[] attrGroup_Y = new int[] {
      2130968625,
      2130968626,
      2130968650,
      2130968788,
      2130968911,
      2130969006,
      2130969382,
      2130969485
  };

  /**
   * Six ids, including 2130968924 at index 1.
   */
  public static final int[] attrGroup_Z = new int[] {
      2130968783,
      2130968924,
      2130968953,
      2130969018,
      2130969364,
      2130969368
  };

  /**
   * Two consecutive ids. The first, 2130968659, is also the whole of attrGroup_d0.
   */
  public static final int[] attrGroup_a0 = new int[] {
      2130968659,
      2130968660
  };

  /**
   * Two ids, 2130969279 and 2130969280.
   */
  public static final int[] attrGroup_b0 = new int[] {
      2130969279,
      2130969280
  };

  /**
   * 17 ids, with the one eight-digit value, 16842766, at index 0.
   */
  public static final int[] attrGroup_c0 = new int[] {
      16842766,
      2130968644,
      2130968645,
      2130968670,
      2130968924,
      2130968935,
      2130968960,
      2130968961,
      2130969018,
      2130969028,
      2130969222,
      2130969307,
      2130969327,
      2130969354,
      2130969357,
      2130969364,
      2130969545
  };

  /**
   * Single id, equal to index 0 of attrGroup_a0.
   */
  public static final int[] attrGroup_d0 = new int[] {
      2130968659
  };

  /**
   * Two ids, 2130969071 and 2130969155.
   */
  public static final int[] attrGroup_e0 = new int[] {
      2130969071,
      2130969155
  };

  /**
   * Seven consecutive ids, 2130968994 to 2130969000, so the index is the id minus 2130968994 and
   * the last id is at index 6.
   */
  public static final int[] attrGroup_f0 = new int[] {
      2130968994,
      2130968995,
      2130968996,
      2130968997,
      2130968998,
      2130968999,
      2130969000
  };

  /**
   * Ten ids: five eight-digit at indexes 0 to 4, then five ten-digit at indexes 5 to 9.
   */
  public static final int[] attrGroup_g0 = new int[] {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130968992,
      2130969001,
      2130969002,
      2130969003,
      2130969544
  };

  /**
   * Three ids: two eight-digit, then 2130969004 at index 2.
   */
  public static final int[] attrGroup_h0 = new int[] {
      16843017,
      16843264,
      2130969004
  };

  /**
   * Six ten-digit ids; the last three, 2130969337, 2130969340 and 2130969353, are not consecutive.
   */
  public static final int[] attrGroup_i0 = new int[] {
      2130968881,
      2130968882,
      2130968883,
      2130969337,
      2130969340,
      2130969353
  };

  /**
   * Single id, 2130968615, valid only at index 0.
   */
  public static final int[] attrGroup_j0 = new int[] {
      2130968615
  };

  /**
   * Two ids, 2130969342 and 2130969345.
   */
  public static final int[] attrGroup_k0 = new int[] {
      2130969342,
      2130969345
  };

  /**
   * Twelve eight-digit ids. The last four, 16844048 to 16844051, are consecutive at indexes 8 to
   * 11.
   */
  public static final int[] attrGroup_l0 = new int[] {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
  };

  /**
   * Two ids. 16843173 is shared with index 0 of attrGroup_O, and 16844052 is a separate entry from
   * the consecutive run that ends attrGroup_l0.
   */
  public static final int[] attrGroup_m0 = new int[] {
      16843173,
      16844052
  };

  /**
   * Six ten-digit ids; the last three, 2130969548 to 2130969550, are consecutive.
   */
  public static final int[] attrGroup_n0 = new int[] {
      2130969050,
      2130969380,
      2130969514,
      2130969548,
      2130969549,
      2130969550
  };

  /**
   * Nine ids; three consecutive ones, 2130969328 to 2130969330, sit at indexes 5 to 7.
   */
  public static final int[] attrGroup_o0 = new int[] {
      2130968619,
      2130968687,
      2130968842,
      2130968864,
      2130969268,
      2130969328,
      2130969329,
      2130969330,
      2130969556
  };

  /**
   * Three ids, matching indexes 8 to 10 of attrGroup_v.
   */
  public static final int[] attrGroup_p0 = new int[] {
      2130969270,
      2130969272,
      2130969273
  };

  /**
   * 18 ids. The first ten, 16843551 to 16843560, are consecutive, so their index is the id minus
   * 16843551. attrGroup_O1 equals this group's entries 1 to 11, so an index in attrGroup_O1 is
   * this group's index minus one.
   */
  public static final int[] attrGroup_q0 = new int[] {
      16843551,
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968866,
      2130969005,
      2130969243,
      2130969245,
      2130969536,
      2130969538
  };

  /**
   * 20 ids. It drops 16843552 and 16843553 from the run that starts attrGroup_q0, which puts
   * 16843554 at index 1. It ends with 2130969558 to 2130969561 at indexes 16 to 19.
   */
  public static final int[] attrGroup_r0 = new int[] {
      16843551,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968866,
      2130969005,
      2130969243,
      2130969245,
      2130969536,
      2130969538,
      2130969558,
      2130969559,
      2130969560,
      2130969561
  };

  /**
   * Empty group of length 0; iteration is a no-op and indexed reads throw.
   */
  public static final int[] attrGroup_s0 = new int[] {

  };

  /**
   * Another length-0 group; it is a different array object from attrGroup_s0.
   */
  public static final int[] attrGroup_t0 = new int[] {

  };

  /**
   * Third empty group in a row, with the same zero-length behaviour.
   */
  public static final int[] attrGroup_u0 = new int[] {

  };

  /**
   * Twelve ten-digit ids, from 2130968866 to 2130969536.
   */
  public static final int[] attrGroup_v0 = new int[] {
      2130968866,
      2130968906,
      2130969005,
      2130969078,
      2130969245,
      2130969286,
      2130969289,
      2130969290,
      2130969291,
      2130969292,
      2130969373,
      2130969536
  };

  /**
   * 20 ids whose first 16 entries match attrGroup_r0. The tail is shifted down by one: 2130969557
   * is at index 16, so 2130969558 is at index 17 here but at 16 in attrGroup_r0.
   */
  public static final int[] attrGroup_w0 = new int[] {
      16843551,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840,
      2130968866,
      2130969005,
      2130969243,
      2130969245,
      2130969536,
      2130969538,
      2130969557,
      2130969558,
      2130969559,
      2130969560
  };

  /**
   * Ten ids. 2130969245 to 2130969247 are consecutive at indexes 1 to 3, and 2130969540 to
   * 2130969542 are at 7 to 9.
   */
  public static final int[] attrGroup_x0 = new int[] {
      2130969005,
      2130969245,
      2130969246,
      2130969247,
      2130969261,
      2130969263,
      2130969264,
      2130969540,
      2130969541,
      2130969542
  };

  /**
   * 67 ids. Its 2130969095 run omits both 2130969126 and 2130969137, so after 2130969125 every
   * index is one lower than in attrGroup_R. It ends with four ids, from 2130969221 on, that are
   * not in attrGroup_Q, attrGroup_R or attrGroup_T.
   */
  public static final int[] attrGroup_y0 = new int[] {
      16842948,
      16842996,
      16842997,
      16842999,
      16843000,
      16843001,
      16843002,
      16843701,
      16843702,
      2130968656,
      2130968657,
      2130968658,
      2130968715,
      2130968823,
      2130969095,
      2130969096,
      2130969097,
      2130969098,
      2130969099,
      2130969100,
      2130969101,
      2130969102,
      2130969103,
      2130969104,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969109,
      2130969110,
      2130969111,
      2130969112,
      2130969113,
      2130969114,
      2130969115,
      2130969116,
      2130969117,
      2130969118,
      2130969119,
      2130969120,
      2130969121,
      2130969122,
      2130969123,
      2130969124,
      2130969125,
      2130969127,
      2130969128,
      2130969129,
      2130969130,
      2130969131,
      2130969132,
      2130969133,
      2130969134,
      2130969135,
      2130969136,
      2130969138,
      2130969139,
      2130969140,
      2130969141,
      2130969142,
      2130969143,
      2130969144,
      2130969145,
      2130969221,
      2130969225,
      2130969229,
      2130969233
  };

  /**
   * Nine ids: five eight-digit, then four ten-digit starting with 2130968894 at index 5.
   */
  public static final int[] attrGroup_z0 = new int[] {
      16842927,
      16842948,
      16843046,
      16843047,
      16843048,
      2130968894,
      2130968896,
      2130969227,
      2130969363
  };

  /**
   * Four eight-digit ids, led by 16842931 at index 0.
   */
  public static final int[] attrGroup_A0 = new int[] {
      16842931,
      16842996,
      16842997,
      16843137
  };

  /**
   * Two ids; 2130969041 and 2130969046 are not consecutive.
   */
  public static final int[] attrGroup_B0 = new int[] {
      2130969041,
      2130969046
  };

  /**
   * Two eight-digit ids, 16843436 and 16843437, at indexes 0 and 1.
   */
  public static final int[] attrGroup_C0 = new int[] {
      16843436,
      16843437
  };

  /**
   * Three ids; 2130969038 and 2130969039 are consecutive at indexes 1 and 2.
   */
  public static final int[] attrGroup_D0 = new int[] {
      2130968746,
      2130969038,
      2130969039
  };

  /**
   * 14 consecutive ids, 2130969174 to 2130969187, so the index is the id minus 2130969174; for
   * example, 2130969180 is at index 6.
   */
  public static final int[] attrGroup_E0 = new int[] {
      2130969174,
      2130969175,
      2130969176,
      2130969177,
      2130969178,
      2130969179,
      2130969180,
      2130969181,
      2130969182,
      2130969183,
      2130969184,
      2130969185,
      2130969186,
      2130969187
  };

  /**
   * Four consecutive ids, 2130968637 to 2130968640, at indexes 0 to 3.
   */
  public static final int[] attrGroup_F0 = new int[] {
      2130968637,
      2130968638,
      2130968639,
      2130968640
  };

  /**
   * Five consecutive ids, 2130969189 to 2130969193, at indexes 0 to 4.
   */
  public static final int[] attrGroup_G0 = new int[] {
      2130969189,
      2130969190,
      2130969191,
      2130969192,
      2130969193
  };

  /**
   * Single id, 16843296, which also appears at index 2 of attrGroup_p1.
   */
  public static final int[] attrGroup_H0 = new int[] {
      16843296
  };

  /**
   * 21 ids. 16843191 to 16843194 fill indexes 1 to 4, the same ids that attrGroup_L0 holds at 0 to
   * 3.
   */
  public static final int[] attrGroup_I0 = new int[] {
      16842964,
      16843191,
      16843192,
      16843193,
      16843194,
      16843237,
      2130968644,
      2130968645,
      2130968850,
      2130968924,
      2130969029,
      2130969031,
      2130969032,
      2130969033,
      2130969035,
      2130969036,
      2130969327,
      2130969354,
      2130969357,
      2130969403,
      2130969405
  };

  /**
   * Three ids, each also present in attrGroup_D but at different positions.
   */
  public static final int[] attrGroup_J0 = new int[] {
      2130968717,
      2130969350,
      2130969371
  };

  /**
   * Ten ids. The last three, 2130969572 to 2130969574, are consecutive at indexes 7 to 9.
   */
  public static final int[] attrGroup_K0 = new int[] {
      16843277,
      2130968876,
      2130968877,
      2130968878,
      2130968879,
      2130969257,
      2130969314,
      2130969572,
      2130969573,
      2130969574
  };

  /**
   * Ten ids, opening with the consecutive eight-digit run 16843191 to 16843194 at indexes 0 to 3.
   */
  public static final int[] attrGroup_L0 = new int[] {
      16843191,
      16843192,
      16843193,
      16843194,
      2130969055,
      2130969064,
      2130969065,
      2130969072,
      2130969073,
      2130969077
  };

  /**
   * Twelve ids, including 2130969397, the id absent from attrGroup_l.
   */
  public static final int[] attrGroup_M0 = new int[] {
      16843237,
      2130968710,
      2130968719,
      2130968721,
      2130968722,
      2130968723,
      2130969327,
      2130969354,
      2130969357,
      2130969397,
      2130969403,
      2130969405
  };

  /**
   * Two ids, the same two as attrGroup_O0. They are separate arrays, so a write to this one does
   * not affect that one.
   */
  public static final int[] attrGroup_N0 = new int[] {
      2130968700,
      2130969546
  };

  /**
   * Same content as attrGroup_N0. 2130969546, at index 1, is also the only entry of attrGroup_F1.
   */
  public static final int[] attrGroup_O0 = new int[] {
      2130968700,
      2130969546
  };

  /**
   * Two ids, 2130969354 and 2130969357. The same pair appears in attrGroup_x, attrGroup_C,
   * attrGroup_c0, attrGroup_I0, attrGroup_M0, attrGroup_d1, attrGroup_t1 and attrGroup_K1.
   */
  public static final int[] attrGroup_P0 = new int[] {
      2130969354,
      2130969357
  };

  /**
   * Three ids. It shares its last two, 16844159 and 2130969154, with attrGroup_R0 and differs only
   * at index 0.
   */
  public static final int[] attrGroup_Q0 = new int[] {
      16843958,
      16844159,
      2130969154
  };

  /**
   * Three ids. It differs from attrGroup_Q0 only at index 0, where it has 16842804.
   */
  public static final int[] attrGroup_R0 = new int[] {
      16842804,
      16844159,
      2130969154
  };

  /**
   * Two ids, 2130968771 and 2130969079.
   */
  public static final int[] attrGroup_S0 = new int[] {
      2130968771,
      2130969079
  };

  /**
   * Single id, 2130969252, valid only at index 0.
   */
  public static final int[] attrGroup_T0 = new int[] {
      2130969252
  };

  /**
   * Six eight-digit ids. Five of them are also in attrGroup_V0; 16843232 is not.
   */
  public static final int[] attrGroup_U0 = new int[] {
      16842766,
      16842960,
      16843156,
      16843230,
      16843231,
      16843232
  };

  /**
   * 23 ids. It includes 2130968589, the id skipped in attrGroup_r's long run.
   */
  public static final int[] attrGroup_V0 = new int[] {
      16842754,
      16842766,
      16842960,
      16843014,
      16843156,
      16843230,
      16843231,
      16843233,
      16843234,
      16843235,
      16843236,
      16843237,
      16843375,
      2130968589,
      2130968607,
      2130968609,
      2130968618,
      2130968826,
      2130969035,
      2130969036,
      2130969260,
      2130969361,
      2130969521
  };

  /**
   * Nine ids; 16843052 to 16843057 are consecutive at indexes 1 to 6.
   */
  public static final int[] attrGroup_W0 = new int[] {
      16842926,
      16843052,
      16843053,
      16843054,
      16843055,
      16843056,
      16843057,
      2130969306,
      2130969407
  };

  /**
   * Six consecutive ids, 2130969234 to 2130969239, so the index is the id minus 2130969234.
   */
  public static final int[] attrGroup_X0 = new int[] {
      2130969234,
      2130969235,
      2130969236,
      2130969237,
      2130969238,
      2130969239
  };

  /**
   * Six ten-digit ids in rising order, from 2130968620 to 2130969536.
   */
  public static final int[] attrGroup_Y0 = new int[] {
      2130968620,
      2130968906,
      2130969242,
      2130969244,
      2130969286,
      2130969536
  };

  /**
   * Two ids, 2130969262 and 2130969265.
   */
  public static final int[] attrGroup_Z0 = new int[] {
      2130969262,
      2130969265
  };

  /**
   * Six ten-digit ids, including 2130969087 at index 2.
   */
  public static final int[] attrGroup_a1 = new int[] {
      2130968623,
      2130968865,
      2130969087,
      2130969240,
      2130969243,
      2130969365
  };

  /**
   * Two ids. 2130969088 is also in attrGroup_P1.
   */
  public static final int[] attrGroup_b1 = new int[] {
      2130968880,
      2130969088
  };

  /**
   * Three consecutive ids, 2130969450 to 2130969452.
   */
  public static final int[] attrGroup_c1 = new int[] {
      2130969450,
      2130969451,
      2130969452
  };

  /**
   * 23 ids. 2130969064 to 2130969070 fill indexes 11 to 17, so there the index is the id minus
   * 2130969053.
   */
  public static final int[] attrGroup_d1 = new int[] {
      16842964,
      16842973,
      16843039,
      2130968924,
      2130969011,
      2130969054,
      2130969056,
      2130969058,
      2130969059,
      2130969060,
      2130969061,
      2130969064,
      2130969065,
      2130969066,
      2130969067,
      2130969068,
      2130969069,
      2130969070,
      2130969074,
      2130969077,
      2130969228,
      2130969354,
      2130969357
  };

  /**
   * Two ids, 2130968767 and 2130969449.
   */
  public static final int[] attrGroup_e1 = new int[] {
      2130968767,
      2130969449
  };

  /**
   * Twelve ids, ending with the consecutive 2130969522 to 2130969524 at indexes 9 to 11.
   */
  public static final int[] attrGroup_f1 = new int[] {
      2130968899,
      2130968900,
      2130968901,
      2130969153,
      2130969217,
      2130969224,
      2130969248,
      2130969255,
      2130969266,
      2130969522,
      2130969523,
      2130969524
  };

  /**
   * Three ids: two eight-digit, then 2130969267.
   */
  public static final int[] attrGroup_g1 = new int[] {
      16843126,
      16843465,
      2130969267
  };

  /**
   * Single id, 2130969394.
   */
  public static final int[] attrGroup_h1 = new int[] {
      2130969394
  };

  /**
   * Five ids, each also present in attrGroup_Q, where 16842972 is at index 2, 16843551 at 13 and
   * 2130969554 at the last index, 108.
   */
  public static final int[] attrGroup_i1 = new int[] {
      16842972,
      16843551,
      2130969126,
      2130969243,
      2130969554
  };

  /**
   * Single id, equal to index 1 of attrGroup_I.
   */
  public static final int[] attrGroup_j1 = new int[] {
      2130969212
  };

  /**
   * Two ids, 2130969231 and 2130969551.
   */
  public static final int[] attrGroup_k1 = new int[] {
      2130969231,
      2130969551
  };

  /**
   * Two ids, 2130969269 and 2130969275.
   */
  public static final int[] attrGroup_l1 = new int[] {
      2130969269,
      2130969275
  };

  /**
   * Twelve ids. 2130968962 to 2130968966 are consecutive at indexes 3 to 7.
   */
  public static final int[] attrGroup_m1 = new int[] {
      16842948,
      16842987,
      16842993,
      2130968962,
      2130968963,
      2130968964,
      2130968965,
      2130968966,
      2130969089,
      2130969326,
      2130969381,
      2130969387
  };

  /**
   * Single id, 2130969051.
   */
  public static final int[] attrGroup_n1 = new int[] {
      2130969051
  };

  /**
   * Single id, 2130968666.
   */
  public static final int[] attrGroup_o1 = new int[] {
      2130968666
  };

  /**
   * 17 ids: four eight-digit at indexes 0 to 3, then thirteen ten-digit.
   */
  public static final int[] attrGroup_p1 = new int[] {
      16842970,
      16843039,
      16843296,
      16843364,
      2130968773,
      2130968819,
      2130968884,
      2130969008,
      2130969037,
      2130969086,
      2130969310,
      2130969311,
      2130969338,
      2130969339,
      2130969408,
      2130969417,
      2130969555
  };

  /**
   * Seven ten-digit ids; 2130969343 and 2130969344 are the only consecutive pair.
   */
  public static final int[] attrGroup_q1 = new int[] {
      2130969043,
      2130969258,
      2130969331,
      2130969343,
      2130969344,
      2130969346,
      2130969409
  };

  /**
   * Single id, 2130968967.
   */
  public static final int[] attrGroup_r1 = new int[] {
      2130968967
  };

  /**
   * Ten ids from 2130968845 to 2130968855 with 2130968850 absent (it appears in attrGroup_I0). Up
   * to 2130968849 the index is the id minus 2130968845; after the gap it is the id minus
   * 2130968846, so 2130968851 is at index 5.
   */
  public static final int[] attrGroup_s1 = new int[] {
      2130968845,
      2130968846,
      2130968847,
      2130968848,
      2130968849,
      2130968851,
      2130968852,
      2130968853,
      2130968854,
      2130968855
  };

  /**
   * Eleven ids. The full run 2130968833 to 2130968839 fills indexes 0 to 6, followed by four
   * larger ids.
   */
  public static final int[] attrGroup_t1 = new int[] {
      2130968833,
      2130968834,
      2130968835,
      2130968836,
      2130968837,
      2130968838,
      2130968839,
      2130969354,
      2130969357,
      2130969403,
      2130969405
  };

  /**
   * Three ids, 2130968697, 2130968806 and 2130969333.
   */
  public static final int[] attrGroup_u1 = new int[] {
      2130968697,
      2130968806,
      2130969333
  };

  /**
   * 22 ids: five eight-digit, then seventeen ten-digit, with runs at 2130969486 to 2130969490 and
   * 2130969526 to 2130969528.
   */
  public static final int[] attrGroup_v1 = new int[] {
      16842766,
      16842788,
      16843078,
      16843486,
      16843487,
      2130969009,
      2130969010,
      2130969082,
      2130969083,
      2130969486,
      2130969487,
      2130969488,
      2130969489,
      2130969490,
      2130969494,
      2130969495,
      2130969496,
      2130969500,
      2130969526,
      2130969527,
      2130969528,
      2130969530
  };

  /**
   * Three consecutive ids, 2130969376 to 2130969378.
   */
  public static final int[] attrGroup_w1 = new int[] {
      2130969376,
      2130969377,
      2130969378
  };

  /**
   * Eight ids: 16843039 at index 0, then seven ten-digit ones.
   */
  public static final int[] attrGroup_x1 = new int[] {
      16843039,
      2130968608,
      2130968621,
      2130968641,
      2130968644,
      2130968645,
      2130968924,
      2130969218
  };

  /**
   * 18 ten-digit ids; 2130968902 to 2130968905 are consecutive at indexes 2 to 5.
   */
  public static final int[] attrGroup_y1 = new int[] {
      2130968768,
      2130968786,
      2130968902,
      2130968903,
      2130968904,
      2130968905,
      2130968918,
      2130968969,
      2130968970,
      2130968971,
      2130969226,
      2130969323,
      2130969324,
      2130969325,
      2130969374,
      2130969379,
      2130969534,
      2130969547
  };

  /**
   * Five ids: four eight-digit, then 2130969301 at index 4.
   */
  public static final int[] attrGroup_z1 = new int[] {
      16842930,
      16843126,
      16843131,
      16843362,
      2130969301
  };

  /**
   * Two ids. 2130968824, at index 1, also leads attrGroup_Q1.
   */
  public static final int[] attrGroup_A1 = new int[] {
      16842960,
      2130968824
  };

  /**
   * Same six ids, in the same order, as attrGroup_h. It is a distinct array object.
   */
  public static final int[] attrGroup_B1 = new int[] {
      16843036,
      16843156,
      16843157,
      16843158,
      16843532,
      16843533
  };

  /**
   * Single id, 16843161, equal to index 1 of attrGroup_i.
   */
  public static final int[] attrGroup_C1 = new int[] {
      16843161
  };

  /**
   * Single id, 2130968885.
   */
  public static final int[] attrGroup_D1 = new int[] {
      2130968885
  };

  /**
   * 14 ids: three eight-digit ones, the last being 16843074 at index 2, then eleven ten-digit
   * ones.
   */
  public static final int[] attrGroup_E1 = new int[] {
      16843044,
      16843045,
      16843074,
      2130969366,
      2130969385,
      2130969418,
      2130969419,
      2130969421,
      2130969491,
      2130969492,
      2130969493,
      2130969525,
      2130969532,
      2130969533
  };

  /**
   * Single id, 2130969546, also present at index 1 of attrGroup_N0 and attrGroup_O0.
   */
  public static final int[] attrGroup_F1 = new int[] {
      2130969546
  };

  /**
   * Three eight-digit ids; 16842994 at index 1 is shared with attrGroup_g and attrGroup_U1.
   */
  public static final int[] attrGroup_G1 = new int[] {
      16842754,
      16842994,
      16843087
  };

  /**
   * 26 ids from 2130969422 to 2130969448 with 2130969445 absent. Through 2130969444 the index is
   * the id minus 2130969422 (index 22); after the gap it is the id minus 2130969423, so 2130969448
   * is at index 25.
   */
  public static final int[] attrGroup_H1 = new int[] {
      2130969422,
      2130969423,
      2130969424,
      2130969425,
      2130969426,
      2130969427,
      2130969428,
      2130969429,
      2130969430,
      2130969431,
      2130969432,
      2130969433,
      2130969434,
      2130969435,
      2130969436,
      2130969437,
      2130969438,
      2130969439,
      2130969440,
      2130969441,
      2130969442,
      2130969443,
      2130969444,
      2130969446,
      2130969447,
      2130969448
  };

  /**
   * 16 ids: twelve eight-digit, then four ten-digit that also appear in attrGroup_q.
   */
  public static final int[] attrGroup_I1 = new int[] {
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130968993,
      2130969002,
      2130969453,
      2130969481
  };

  /**
   * Single id, 2130969479.
   */
  public static final int[] attrGroup_J1 = new int[] {
      2130969479
  };

  /**
   * 63 ids: three eight-digit at indexes 0 to 2, then sixty ten-digit. 2130968676 to 2130968686
   * are consecutive at indexes 3 to 13.
   */
  public static final int[] attrGroup_K1 = new int[] {
      16842766,
      16842906,
      16843088,
      2130968676,
      2130968677,
      2130968678,
      2130968679,
      2130968680,
      2130968681,
      2130968682,
      2130968683,
      2130968684,
      2130968685,
      2130968686,
      2130968858,
      2130968859,
      2130968860,
      2130968861,
      2130968862,
      2130968863,
      2130968927,
      2130968928,
      2130968929,
      2130968930,
      2130968931,
      2130968932,
      2130968936,
      2130968937,
      2130968938,
      2130968939,
      2130968940,
      2130968941,
      2130968942,
      2130968945,
      2130969013,
      2130969014,
      2130969015,
      2130969016,
      2130969021,
      2130969022,
      2130969023,
      2130969024,
      2130969281,
      2130969282,
      2130969283,
      2130969284,
      2130969285,
      2130969295,
      2130969296,
      2130969297,
      2130969303,
      2130969304,
      2130969305,
      2130969354,
      2130969357,
      2130969389,
      2130969390,
      2130969391,
      2130969392,
      2130969393,
      2130969414,
      2130969415,
      2130969416
  };

  /**
   * Three ids: 16842804, then the consecutive 2130968933 and 2130968934.
   */
  public static final int[] attrGroup_L1 = new int[] {
      16842804,
      2130968933,
      2130968934
  };

  /**
   * 30 ids. 2130968827 to 2130968832 sit at indexes 5 to 10 here but at 3 to 8 in attrGroup_a, a
   * two-place offset.
   */
  public static final int[] attrGroup_M1 = new int[] {
      16842927,
      16843072,
      2130968694,
      2130968781,
      2130968782,
      2130968827,
      2130968828,
      2130968829,
      2130968830,
      2130968831,
      2130968832,
      2130969172,
      2130969173,
      2130969219,
      2130969228,
      2130969250,
      2130969251,
      2130969301,
      2130969410,
      2130969411,
      2130969412,
      2130969503,
      2130969505,
      2130969506,
      2130969507,
      2130969508,
      2130969509,
      2130969510,
      2130969511,
      2130969512
  };

  /**
   * Seven ids: six eight-digit, then 2130968644 at index 6.
   */
  public static final int[] attrGroup_N1 = new int[] {
      16842804,
      16842965,
      16842998,
      16843071,
      16843072,
      16843087,
      2130968644
  };

  /**
   * Eleven eight-digit ids, equal to entries 1 to 11 of attrGroup_q0.
   */
  public static final int[] attrGroup_O1 = new int[] {
      16843552,
      16843553,
      16843554,
      16843555,
      16843556,
      16843557,
      16843558,
      16843559,
      16843560,
      16843770,
      16843840
  };

  /**
   * Eleven ids, with the eight-digit 16842960 at index 0.
   */
  public static final int[] attrGroup_P1 = new int[] {
      16842960,
      2130968634,
      2130968821,
      2130968822,
      2130968920,
      2130969088,
      2130969241,
      2130969286,
      2130969388,
      2130969535,
      2130969537
  };

  /**
   * Five ids. 2130969319 to 2130969322 are consecutive at indexes 1 to 4, so there the index is
   * the id minus 2130969318.
   */
  public static final int[] attrGroup_Q1 = new int[] {
      2130968824,
      2130969319,
      2130969320,
      2130969321,
      2130969322
  };

  /**
   * Five ids: two eight-digit, then three ten-digit.
   */
  public static final int[] attrGroup_R1 = new int[] {
      16842752,
      16842970,
      2130969271,
      2130969274,
      2130969483
  };

  /**
   * Three ids, all of which also appear in attrGroup_I0, at indexes 0, 6 and 7 there.
   */
  public static final int[] attrGroup_S1 = new int[] {
      16842964,
      2130968644,
      2130968645
  };

  /**
   * Single id, 16842948, which also leads attrGroup_Q, attrGroup_R, attrGroup_T, attrGroup_y0 and
   * attrGroup_m1.
   */
  public static final int[] attrGroup_T1 = new int[] {
      16842948
  };

  /**
   * Three eight-digit ids; 16842994 and 16842995 are consecutive at indexes 1 and 2.
   */
  public static final int[] attrGroup_U1 = new int[] {
      16842960,
      16842994,
      16842995
  };

}
