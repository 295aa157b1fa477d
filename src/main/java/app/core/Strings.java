/*
 * Declares 304 static String fields, text1 to text304, and a cinitclone with an empty body.
 */
package app.core;

/**
 * The string table that Static clears; its texts have no values here.
 */
public final class Strings {
    /**
     * Each field starts as null, as a static String without an initializer does. Code that reads
     * one before it is set gets null, and string concatenation then yields the text "null".
     */
    public static String text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13, text14, text15, text16, text17, text18, text19, text20;
    public static String text21, text22, text23, text24, text25, text26, text27, text28, text29, text30, text31, text32, text33, text34, text35, text36, text37, text38, text39, text40;
    public static String text41, text42, text43, text44, text45, text46, text47, text48, text49, text50, text51, text52, text53, text54, text55, text56, text57, text58, text59, text60;
    public static String text61, text62, text63, text64, text65, text66, text67, text68, text69, text70, text71, text72, text73, text74, text75, text76, text77, text78, text79, text80;
    public static String text81, text82, text83, text84, text85, text86, text87, text88, text89, text90, text91, text92, text93, text94, text95, text96, text97, text98, text99, text100;
    public static String text101, text102, text103, text104, text105, text106, text107, text108, text109, text110, text111, text112, text113, text114, text115, text116, text117, text118, text119, text120;
    public static String text121, text122, text123, text124, text125, text126, text127, text128, text129, text130, text131, text132, text133, text134, text135, text136, text137, text138, text139, text140;
    public static String text141, text142, text143, text144, text145, text146, text147, text148, text149, text150, text151, text152, text153, text154, text155, text156, text157, text158, text159, text160;
    public static String text161, text162, text163, text164, text165, text166, text167, text168, text169, text170, text171, text172, text173, text174, text175, text176, text177, text178, text179, text180;
    public static String text181, text182, text183, text184, text185, text186, text187, text188, text189, text190, text191, text192, text193, text194, text195, text196, text197, text198, text199, text200;
    public static String text201, text202, text203, text204, text205, text206, text207, text208, text209, text210, text211, text212, text213, text214, text215, text216, text217, text218, text219, text220;
    public static String text221, text222, text223, text224, text225, text226, text227, text228, text229, text230, text231, text232, text233, text234, text235, text236, text237, text238, text239, text240;
    public static String text241, text242, text243, text244, text245, text246, text247, text248, text249, text250, text251, text252, text253, text254, text255, text256, text257, text258, text259, text260;
    public static String text261, text262, text263, text264, text265, text266, text267, text268, text269, text270, text271, text272, text273, text274, text275, text276, text277, text278, text279, text280;
    public static String text281, text282, text283, text284, text285, text286, text287, text288, text289, text290, text291, text292, text293, text294, text295, text296, text297, text298, text299, text300;
    public static String text301, text302, text303, text304;

    /**
     * The body is empty, so calling it leaves every field holding the value it already has; it
     * does not put them back to null.
     */
    public static void cinitclone() {
    }
}
