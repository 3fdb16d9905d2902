/*
 * Turns a JSON movie-list response into VODMovie objects, swaps their titles for stored or freshly
 * fetched translations, and writes them to the local database through DBMgr. parseMovies also
 * recomputes and saves paging totals for a given kind, while parseMoviesWithCid takes each movie's
 * kind from the movie's own "cid" field. Both follow the same path: parse each entry, look its
 * title up in the translation table, queue untranslated titles into newline-joined chunks, send
 * the chunks for translation, then match results back by original title. Callers read the outcome
 * from the public movies and useCache fields after the call returns.
 */
package vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.utils.TransUtils;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;

import org.greenrobot.greendao.query.Query;

import java.util.ArrayList;
import java.util.Map;

import utils.EXUtils;
import com.rendara.utils.JsonHelper;

public final class VODMovieParser
{
	/**
	 * Set to null at the start of every parse and stays null when the response string is empty;
	 * otherwise replaced by a new list sized to the response array.
	 */
	public ArrayList<VODMovie> movies;
	/**
	 * Reset to false on every parse; only parseMovies sets it true, when the total shrank and the
	 * kind had already reached the new last cache page.
	 */
	public boolean   useCache = false;

	public final void parseMovies(final Context context, final String responseJson, final VODKind kind, final boolean fromSearch)
	{
		movies = null;
		useCache = false; //默认不启用缓存数据

		if(TextUtils.isEmpty(responseJson))
			return;

		JsonObject response = JsonParser.parseString(responseJson).getAsJsonObject();
		if(response == null)
			return;

		DBMgr db_mgr = DBMgr.Ins();
		JsonObject data = JsonHelper.getAsObject(response, "data");
		JsonArray movie_array = data == null ? null : JsonHelper.getAsArray(data, "list");
		int movie_array_size = movie_array == null ? 0 : movie_array.size();
		MLog.d("c", String.format("VODMovieParser parse %d movies", movie_array_size));

		// A positive hot number caps the reported total and is rewritten with the capped value:
		// hotNum 100 with totalCount 250 gives 100, while a hotNum of 0 or less leaves totalCount
		// as is.
		int kid = kind.getKid(), pid = kind.getPid();
		int max_valid_total_num = kind.getHotNum(), total_movie_num = JsonHelper.getAsInt(data, "totalCount", 0);
		if(max_valid_total_num > 0)
		{
			total_movie_num = Math.min(max_valid_total_num, total_movie_num);
			kind.setHotNum(total_movie_num);
		}

		int old_movie_num = kind.getTotalMovieNum();
		// Kind id -1 pages by 80 cached and 8 displayed items; every other kind uses 180 and 12.
		int cache_item_num = 180, ui_item_num = 12;
		if(kid == -1)
		{
			cache_item_num = 80;
			ui_item_num = 8;
		}

		// Paging is recomputed and saved only when the total changed or the call comes from a
		// search; otherwise the kind keeps its stored paging.
		if(old_movie_num != total_movie_num || fromSearch)
		{
			// Ceiling division: 400 movies over 180 per cache page gives 2 with remainder 40, so 3
			// cache pages; over 12 per UI page gives 33 remainder 4, so 34 UI pages.
			int cache_page_num = total_movie_num / cache_item_num;
			int cache_page_mod = total_movie_num % cache_item_num;
			if(cache_page_mod != 0)
				cache_page_num += 1;

			int ui_page_num = total_movie_num / ui_item_num;
			if(total_movie_num % ui_item_num != 0)
				ui_page_num += 1;

			// Empty results and search results restart paging: UI index -1, cache page 1.
			if(total_movie_num == 0 || fromSearch)
			{
				kind.setUiPageIndex(-1);
				kind.setCachePageIndex(1);
			}
			else if(total_movie_num < old_movie_num)
			{
				if(kind.getCachePageIndex() >= cache_page_num) //loaded last cache page data
				{
					// With 34 UI pages the UI index becomes 33; with one page or none it becomes
					// -1.
					kind.setUiPageIndex(ui_page_num > 1 ? ui_page_num-1 : -1);
					kind.setCachePageIndex(cache_page_num); //set to the last cache page
					useCache = true; //运行时使用缓存数据
				}
			}

			kind.setCachePageMod(cache_page_mod);
			kind.setCachePageTotalNum(cache_page_num);
			kind.setUiPageTotalNum(ui_page_num);
			kind.setTotalMovieNum(total_movie_num);
			db_mgr.updateVodKind(kind); //need to update for total info
			db_mgr.clearVodKindCache();
		}

		movies = new ArrayList<>(movie_array_size);
		// Titles containing Chinese go to one chunk list, sent with the configured source
		// language; other titles with lowercase letters go to a second list, sent with an empty
		// source language.
		ArrayList<StringBuilder> special_lang_strs = new ArrayList<>(0); //for special language texts: asian language
		StringBuilder special_lang_str = new StringBuilder();
		ArrayList<StringBuilder> lower_texts = new ArrayList<>(0);
		StringBuilder lower_text = new StringBuilder();
		// Maps the n-th queued title to that movie's position in movies, so results can be applied
		// after the loop.
		SparseIntArray todo_texts_index = new SparseIntArray();
		int todo_texts_num = 0;
		// One prepared query is reused for every movie by rebinding its two parameters before each
		// unique() call.
		Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
		HostUtil ipa = HostUtil.Ins();
		String dst_lang = EXUtils.getDstLang(context);
		MLog.d("c", "dstLang="+dst_lang);
		for(int index = 0; index < movie_array_size; index ++)
		{
			try
			{
				// Chunks are flushed before appending the next title, so a chunk can pass 1500
				// characters by up to one title.
				if(special_lang_str.length() >= 1500)
				{
					special_lang_strs.add(special_lang_str);
					special_lang_str = new StringBuilder();
				}
				if(lower_text.length() >= 1500)
				{
					lower_texts.add(lower_text);
					lower_text = new StringBuilder();
				}
				JsonObject movie_object = movie_array.get(index).getAsJsonObject();
				VODMovie movie = new VODMovie();

				//!!!DONOT change text here, and get text with movie.getTitle()

				String title = JsonHelper.getAsString(movie_object, "title", "").trim();
				movie.setTitle(title); //set origin title to movie
				movie.setMid(JsonHelper.getAsInt(movie_object, "id", 0));

				String img = JsonHelper.getAsString(movie_object, "img", "");
				// Relative image paths are prefixed with the current data host, so "/a.jpg"
				// becomes that host followed by "/a.jpg"; absolute http and https URLs are kept.
				if(!TextUtils.isEmpty(img) && !img.startsWith("http://") && !img.startsWith("https://"))
					img = String.format("%s%s", ipa.getCurDataHost(), img);

				movie.setImg(img);
				movie.setKid(kid);
				movie.setPid(pid);
				movie.setPlayPos(-1);

				query.setParameter(0, title); //source text
				query.setParameter(1, dst_lang); //target language
				TranslationEntry entry = query.unique();
				// A stored translation wins outright; titles with neither Chinese nor lowercase
				// letters, such as "ABC 2", keep their text and are not queued.
				if(entry != null)
				{
					movie.setTitle(entry.getTranslationText());
				}
				else if(TransUtils.isContainChinese(title))
				{
					special_lang_str.append(title).append("\n"); //need translate text
					// movies.size() read before the add below equals the index this movie is about
					// to take.
					todo_texts_index.put(todo_texts_num++, movies.size()); //need translate
				}
				else if (TransUtils.isContainLowerCase(title))//Not Chinese
				{
					lower_text.append(title).append("\n"); //need translate text
					todo_texts_index.put(todo_texts_num++, movies.size()); //need translate
				}

				// An entry that throws while being read is skipped and never reaches the list.
				movies.add(movie); //all movies are added, translated or not
			}
			catch(Exception e)
			{
			}
		}

		//Google API Translation
		if(movie_array_size > 0)
		{
			// Flushes the last partial chunks, which the in-loop size check never adds.
			if(special_lang_str.length() > 0)
				special_lang_strs.add(special_lang_str);
			if(lower_text.length() > 0)
				lower_texts.add(lower_text);

			if(todo_texts_num > 0)
			{
				String src_lang = context.getString(R.string.google_translation_def_src_lang);
				String wrap = "\n";
				ArrayMap<String, String> translation_map = new ArrayMap<>(); //special language and lower char

				GoogleTranslationer gt = GoogleTranslationer.Ins();
				for(int i = 0, size = special_lang_strs.size(); i < size; i ++)
				{
					StringBuilder strs = special_lang_strs.get(i);
					// Every chunk's result map is merged into one map, so a title repeated across
					// chunks resolves to a single translation.
					Map<String, String> translation = gt.translation(strs.toString(), src_lang, dst_lang, wrap);
					if(translation != null)
					{
						translation_map.putAll(translation);
					}
				}

				for(int i = 0, size = lower_texts.size(); i < size; i ++)
				{
					StringBuilder lowers = lower_texts.get(i);
					Map<String, String> translation = gt.translation(lowers.toString(), "", dst_lang, wrap);
					if(translation != null)
					{
						translation_map.putAll(translation);
					}
				}
				//Query translation result at last
				for(int i = 0; i < todo_texts_num; i ++)
				{
					VODMovie movie = movies.get(todo_texts_index.get(i));
					// Queued movies still carry their untranslated title, so it serves as the key;
					// a missing or empty result leaves the original title.
					String translation = translation_map.get(movie.getTitle());
					if(!TextUtils.isEmpty(translation))
					{
						movie.setTitle(translation);
					}
				}
			}
			//-End Google API translation
			db_mgr.insertVodMovies(movies);
			db_mgr.clearVodMovieCache(); //MUST clear cache and let app get vod movies from db
		}
	}

	//Special parse for cid api
	public final void parseMoviesWithCid(final Context context, final String responseJson, final boolean isSearch)
	{
		// No kind paging is computed here, so useCache always stays false after this method.
		movies = null;
		useCache = false; //默认不启用缓存数据

		if(TextUtils.isEmpty(responseJson))
			return;

		JsonObject response = JsonParser.parseString(responseJson).getAsJsonObject();
		if(response == null)
			return;

		DBMgr db_mgr = DBMgr.Ins();
		JsonObject data = JsonHelper.getAsObject(response, "data");
		JsonArray movie_array = data == null ? null : JsonHelper.getAsArray(data, "list");
		int movie_array_size = movie_array == null ? 0 : movie_array.size();
		MLog.d("c", String.format("VODMovieParser parse %d movies", movie_array_size));

		movies = new ArrayList<>(movie_array_size); //movies for display
		ArrayList<StringBuilder> special_lang_strs = new ArrayList<>(0); //for special language texts: asian language
		StringBuilder special_lang_str = new StringBuilder();
		ArrayList<StringBuilder> lower_texts = new ArrayList<>(0);
		StringBuilder lower_text = new StringBuilder();
		SparseIntArray todo_texts_index = new SparseIntArray();
		int todo_texts_num = 0;
		VODMovie movie;
		JsonObject movie_object;
		Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
		HostUtil ipa = HostUtil.Ins();
		String dst_lang = EXUtils.getDstLang(context);
		for(int index = 0; index < movie_array_size; index ++)
		{
			try
			{
				if(special_lang_str.length() >= 1500)
				{
					special_lang_strs.add(special_lang_str);
					special_lang_str = new StringBuilder();
				}
				if(lower_text.length() >= 1500)
				{
					lower_texts.add(lower_text);
					lower_text = new StringBuilder();
				}
				movie_object = movie_array.get(index).getAsJsonObject();
				movie = new VODMovie();

				//!!!DONOT change text here, and get text with movie.getTitle()

				String title = JsonHelper.getAsString(movie_object, "title", "").trim();
				movie.setTitle(title); //set origin title to movie
				movie.setMid(JsonHelper.getAsInt(movie_object, "id", 0));

				String img = JsonHelper.getAsString(movie_object, "img", "");
				if(!TextUtils.isEmpty(img) && !img.startsWith("http://") && !img.startsWith("https://"))
					img = String.format("%s%s", ipa.getCurDataHost(), img);

				movie.setImg(img);

				// A missing "cid" reads as 0; the parent id is still looked up from the stored
				// kind for this cid even when search results get the reserved kind id instead.
				int kid = JsonHelper.getAsInt(movie_object, "cid", 0);
				if(isSearch)
				{
					movie.setKid(2147483646); //search results use a reserved kind id
				}
				else
					movie.setKid(kid);

				int pid = DBMgr.Ins().queryVodKind(kid).getPid();
				movie.setPid(pid);
				movie.setPlayPos(-1);

				// Same per-title lookup as parseMovies: a stored translation replaces the title,
				// otherwise the title is queued by script.
				query.setParameter(0, title); //source text
				query.setParameter(1, dst_lang); //target language
				TranslationEntry entry = query.unique();
				if(entry != null)
				{
					movie.setTitle(entry.getTranslationText());
				}
				else if(TransUtils.isContainChinese(title))
				{
					special_lang_str.append(title).append("\n"); //need translate text
					// Recorded before the add below, so the stored index matches this movie's
					// final position.
					todo_texts_index.put(todo_texts_num++, movies.size()); //need translate
				}
				else if(TransUtils.isContainLowerCase(title)) //Not Chinese
				{
					lower_text.append(title).append("\n"); //need translate text
					todo_texts_index.put(todo_texts_num++, movies.size()); //need translate
				}

				movies.add(movie); //all movies are added, translated or not
			}
			catch(Exception e)
			{
			}
		}

		//Google API Translation
		if(movie_array_size > 0)
		{
			// Rows are saved with insertOrReplaceVodMovies, and unlike parseMovies no movie cache
			// clear follows the write.
			if(special_lang_str.length() > 0)
				special_lang_strs.add(special_lang_str);
			if(lower_text.length() > 0)
				lower_texts.add(lower_text);

			if(todo_texts_num > 0)
			{
				String src_lang = context.getString(R.string.google_translation_def_src_lang);
				String wrap = "\n";
				ArrayMap<String, String> translation_map = new ArrayMap<>(); //special language and lower char

				GoogleTranslationer gt = GoogleTranslationer.Ins();
				for(int i = 0, size = special_lang_strs.size(); i < size; i ++)
				{
					StringBuilder strs = special_lang_strs.get(i);
					Map<String, String> translation = gt.translation(strs.toString(), src_lang, dst_lang, wrap);
					if(translation != null)
						translation_map.putAll(translation);
				}
				for(int i = 0, size = lower_texts.size(); i < size; i ++)
				{
					StringBuilder lowers = lower_texts.get(i);
					Map<String, String> translation = gt.translation(lowers.toString(), "", dst_lang, wrap);
					if(translation != null)
						translation_map.putAll(translation);
				}

				//Query translation result at last
				for(int i = 0; i < todo_texts_num; i ++)
				{
					// Queued titles are matched to merged translation results by their
					// untranslated text, the same way parseMovies applies them.
					movie = movies.get(todo_texts_index.get(i));
					String translation = translation_map.get(movie.getTitle());
					if(!TextUtils.isEmpty(translation))
					{
						movie.setTitle(translation);
					}
				}
			}
			//-End Google API translation

			db_mgr.insertOrReplaceVodMovies(movies);
		}
	}
}
