package fr.zaldenix.infogeol.core;

/**
 * <b>Classe : </b>StringUtils.java <br/>
 * <b>Description : </b> Tests sur les chaines de caract&egrave;res <br/>
 * <b>El&eacute;ment de : </b>MyGeol_Android <br/>
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
