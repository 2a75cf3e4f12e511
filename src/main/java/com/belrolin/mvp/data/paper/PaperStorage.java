package com.belrolin.mvp.data.paper;

import io.paperdb.Paper;

import java.util.HashMap;

/**
 * A class used to store information in the device using paper library
 */
public final class PaperStorage {

    /**
     * enregistrer les informations d'une notification
     */
    public static void savePushData(HashMap<String, String> notificationData) {
        // Overwrites any earlier push data under this key, so only the most recent notification's
        // data is kept.
        Paper.book().write("paper_push_data", notificationData);
    }

    /**
     * enregistrer le nombre de notification recu
     */
    public static void saveNotificationCount(int notificationCount) {
        Paper.book().write("PAPER_NOTIFICATION_COUNT", notificationCount);
    }

    /**
     * récupérer le nombre de notification recu
     */
    public static int getNotificationCount() {
        // Returns 0 when no count has been saved yet.
        return Paper.book().read("PAPER_NOTIFICATION_COUNT", 0);
    }


    /**
     * enregistrer l'état du mode sombre
     */
    public static void setDarkMode(boolean isDarkMode) {
        Paper.book().write("PAPER_IS_DARK_MODE", isDarkMode);
    }


    /**
     * récupérer le mode sombre (activé ou non)
     */
    public static boolean isDarkMode() {
        // Returns false until setDarkMode has been called at least once.
        return Paper.book().read("PAPER_IS_DARK_MODE", false);
    }


    /**
     * enregistrer l'état du mode book
     */
    public static void setBookMode(boolean isBookMode) {
        Paper.book().write("PAPER_IS_BOOK", isBookMode);
    }


    /**
     * récupérer le book mode (activé ou non)
     */
    public static boolean isBookMode() {
        // Returns false until setBookMode has been called at least once.
        return Paper.book().read("PAPER_IS_BOOK", false);
    }
}
