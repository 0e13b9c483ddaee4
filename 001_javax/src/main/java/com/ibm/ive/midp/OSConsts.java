package com.ibm.ive.midp;

public interface OSConsts {
  public static final int cfalse = 0x00;
  public static final int ctrue = 0x01;

  public static final int chrNull = 0x00; /*         Null character */
  public static final int chrBackspace = 0x08; /*         Backspace */
  public static final int chrHorizontalTabulation = 0x09; /*         Horizontal Tabulation */
  public static final int chrLineFeed = 0x0A; /*         Line Feed */
  public static final int chrVerticalTabulation = 0x0B; /*         Vertical Tabulation */
  public static final int chrFormFeed = 0x0C; /*         Form Feed */
  public static final int chrFileSeparator = 0x1C; /*         File Separator */
  public static final int chrGroupSeparator = 0x1D; /*         Group Separator */
  public static final int chrRecordSeparator = 0x1E; /*         Record Separator */
  public static final int chrUnitSeparator = 0x1F; /*         Unit Separator */
  public static final int chrSpace = 0x20; /*         Space */
  public static final int chrExclamationMark = 0x21 /*!*/; /*         Exclamation Point */
  public static final int chrQuotationMark = 0x22 /*"*/; /*         Quotation Marks */
  public static final int chrNumberSign = 0x23 /*#*/; /*         Number Sign */
  public static final int chrDollarSign = 0x24 /*$*/; /*         Dollar Sign */
  public static final int chrPercentSign = 0x25 /*%*/; /*         Percent Sign */
  public static final int chrAmpersand = 0x26 /*&*/; /*         Ampersand */
  public static final int chrApostrophe = 0x27 /*'*/; /*         Apostrophe */
  public static final int chrLeftParenthesis = 0x28 /*(*/; /*         Left Parenthesis */
  public static final int chrRightParenthesis = 0x29 /*)*/; /*         Right Parenthesis */
  public static final int chrAsterisk = 0x2A /***/; /*         Asterisk */
  public static final int chrPlusSign = 0x2B /*+*/; /*         Plus Sign */
  public static final int chrComma = 0x2C /*,*/; /*         Comma */
  public static final int chrHyphenMinus = 0x2D /*-*/; /*         HyphenMinus */
  public static final int chrFullStop = 0x2E /*.*/; /*         Full Stop */
  public static final int chrSolidus = 0x2F /*/*/; /*         Solidus */
  public static final int chrDigitZero = 0x30 /*0*/; /*         Digit Zero */
  public static final int chrDigitNine = 0x39 /*9*/; /*         Digit Nine */
  public static final int chrColon = 0x3A /*:*/; /*         Colon */
  public static final int chrQuestionMark = 0x3F /*?*/; /*         Question Mark */
  public static final int chrCommercialAt = 0x40 /*@*/; /*         Commercial At */
  public static final int chrCapital_A = 0x41 /*A*/; /*         Latin Capital Letter A */
  public static final int chrCapital_Z = 0x5A /*Z*/; /*         Latin Capital Letter Z */
  public static final int chrLowLine = 0x5F /*_*/; /*         Low Line */
  public static final int chrSmall_A = 0x61 /*a*/; /*         Latin Small Letter A */
  public static final int chrSmall_Z = 0x7A /*z*/; /*         Latin Small Letter Z */
  public static final int chrTilde = 0x7E /*~*/; /*         Tilde */
  public static final int chrDelete = 0x7F; /*         Delete */

  public static final int vchrPageUp = 0x000B;
  public static final int vchrPageDown = 0x000C;
  public static final int chrLeftArrow = 0x001C; /*                Left arrow */
  public static final int chrRightArrow = 0x001D; /*                Right arrow */

  public static final int vchrMenu = 0x0105;
  public static final int vchrCommand = 0x0106;
  public static final int vchrLaunch = 0x0108;
  public static final int vchrKeyboard = 0x0109;
  public static final int vchrFind = 0x010A;
  public static final int vchrCalc = 0x010B;
  public static final int vchrKeyboardAlpha = 0x0110;
  public static final int vchrKeyboardNumeric = 0x0111;
  public static final int vchrHard1 = 0x0204;
  public static final int vchrHard2 = 0x0205;
  public static final int vchrHard3 = 0x0206;
  public static final int vchrHard4 = 0x0207;

  public static final int fntTabChrWidth = 20;

  public static final int commandKeyMask = 0x0008; /* Command key is down */
  public static final int autoRepeatKeyMask = 0x0040; /* event is a repeat due to the key            being held down             */

  public static final char MenuSeparatorChar = '-';

  public static final int symbol7ScrollUp = 0x0001;
  public static final int symbol7ScrollDown = 0x0002;
  public static final int symbol7ScrollUpDisabled = 0x0003;
  public static final int symbol7ScrollDownDisabled = 0x0004;
  public static final int symbolCheckboxOff = 0x0000;
  public static final int symbolCheckboxOn = 0x0001;

  public static final int stdFont = 0x0000;
  public static final int boldFont = 0x0001;
  public static final int largeFont = 0x0002;
  public static final int symbol11Font = 0x0004;
  public static final int symbol7Font = 0x0005;
  public static final int largeBoldFont = 0x0007;

  public static final int sndInfo = 0x0001;
  public static final int sndWarning = 0x0002;
  public static final int sndError = 0x0003;
  public static final int sndAlarm = 0x0005;
  public static final int sndConfirmation = 0x0006;

  public static final int nilEvent = 0x00;
  public static final int penDownEvent = 0x01;
  public static final int penUpEvent = 0x02;
  public static final int penMoveEvent = 0x03;

  public static final int keyDownEvent = 0x04;
  public static final int winEnterEvent = 0x05;
  public static final int winExitEvent = 0x06;

  public static final int menuEvent = 0x0015;
  public static final int appStopEvent = 0x0016;

  public static final int menuOpenEvent = 0x0801; /* menu about to open; prepare for it     */
  public static final int menuCloseEvent = 0x0802; /* menu closed; time to remove feedback      */
  public static final int firstUserEvent = 0x6000;

  // These are for KbdEnterData.keyboardType

  public static final int kbdAlpha = 0;
  public static final int kbdNumbersAndPunc = 1;
  public static final int kbdDefault = 255;

  public static final int vchrRockerUp = 0x0132;
  public static final int vchrRockerDown = 0x0133;
  public static final int vchrRockerLeft = 0x0134;
  public static final int vchrRockerRight = 0x0135;
  public static final int vchrRockerCenter = 0x0136;
}
