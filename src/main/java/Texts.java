// Texts shown by the portal library
final class Texts {
    static String menuTitle = "Menu";

    private Texts() {
    }
}
