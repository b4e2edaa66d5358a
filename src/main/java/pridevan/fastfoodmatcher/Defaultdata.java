package pridevan.fastfoodmatcher;

public class Defaultdata {
	// the link a banner opens while its bundled image shows
	public static String defaultUrl = "market://details?id=pridevan.fastfoodmatcher";
}
