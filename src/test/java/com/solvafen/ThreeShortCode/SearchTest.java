package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;

public class SearchTest extends AppTestBase {
	/** Starts in English and adds the voicemail shortcode to the favourites through its dial page. */
	private GenericMain startWithVoicemailInFavourites() throws Exception {
		UserPref.set(app, UserPref.LAST_LANG, "0");
		GenericMain main = startApp();
		clickRow(main, 1);
		Activity shortcodes = next();
		clickRow(shortcodes, 0);
		click(next(), R.id.btAddToFav);
		return main;
	}

	private Activity search(Activity from, String text) throws Exception {
		click(from, R.id.etSearch);
		Activity searchPage = next();
		((EditText) searchPage.findViewById(R.id.etSearch)).setText(text);
		return searchPage;
	}

	@Test
	public void searchFromTheMainMenuFindsFavouritesAndShortcodesInEitherCase() throws Exception {
		GenericMain main = startWithVoicemailInFavourites();
		Activity searchPage = search(main, "VOICE");
		assertEquals(Arrays.asList("In my favourites", "Voicemail", "In the shortcode list", "Voicemail"), rows(searchPage));

		clickRow(searchPage, 3);
		assertEquals(GenericSlideUpDial.class, next().getClass());
		clickRow(searchPage, 1);
		assertEquals(GenericSlideUpDial.class, next().getClass());
		clickRow(searchPage, 0);
		assertEquals(null, nextIntent());
	}

	@Test
	public void aShortcodeIsFoundByPartOfIt() throws Exception {
		GenericMain main = startWithVoicemailInFavourites();
		Activity searchPage = search(main, "*13");
		assertEquals(Arrays.asList("In the shortcode list", "Transfer credit"), rows(searchPage));
		assertEquals(View.GONE, searchPage.findViewById(R.id.tvNoSearchResults).getVisibility());
	}

	@Test
	public void searchFromFavouritesFindsFavouritesOnly() throws Exception {
		startWithVoicemailInFavourites();
		Activity favPage = build(new Intent(app, FavPage.class));
		Activity searchPage = search(favPage, "voice");
		assertEquals(Arrays.asList("In my favourites", "Voicemail"), rows(searchPage));
	}

	@Test
	public void noHitShowsTheNoResultsText() throws Exception {
		GenericMain main = startWithVoicemailInFavourites();
		Activity searchPage = search(main, "nothing like this");
		assertEquals(0, rows(searchPage).size());
		assertEquals(View.VISIBLE, searchPage.findViewById(R.id.tvNoSearchResults).getVisibility());
	}
}
