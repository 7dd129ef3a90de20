package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.news.News

/**
 * A page (num items from start) of the news of the units (symbols such as "=00000000") of the
 * types, published since ("yyyy-MM-dd").
 */
suspend fun getNewsPage(start: Int, num: Int, unitSymbols: Iterable<String>, types: List<String>, since: String): News =
    apiGet(
        "services/news/search",
        mapOf(
            "start" to start.toString(),
            "num" to num.toString(),
            "unit_symbols" to unitSymbols.joinToString("|"),
            "types" to types.joinToString("|"),
            "since" to since,
            "fields" to "items[type|article[id|publication_date|title|headline_html|content_html|type|image_url|event]]|next_page"
        )
    )
