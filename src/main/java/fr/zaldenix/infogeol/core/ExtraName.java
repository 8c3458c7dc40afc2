package fr.zaldenix.infogeol.core;

/**
 * Enumération des clés pour le transfert des extras lors de l'appel d'activités.
 * Toutes les clés utilisées doivent être dressées dans cette énumération
 */
public enum ExtraName {
  COORDONNEES_GEOGRAPHIQUES("coordonnees"),
  FICHE_GEOLOGIQUE("ficheGeologique"),
  LIEU_GEOGRAPHIQUE("lieuGeographique"),
  BBOX_AS_STRING("bboxAsString"),
  COUPE_GEOLOGIQUE("coupeGeologique"),
  STRING_AGES("string_ages"),
  AGE("age"),
  CURRENT_ZOOM("CURRENT_ZOOM"),
  POINT_BSS("pointBss");

  private String name;

  ExtraName(String s) {
    this.name = s;
  }

  public String toString() {
    return this.name;
  }
}
