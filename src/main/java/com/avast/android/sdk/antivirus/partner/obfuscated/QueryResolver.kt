package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Interface to be implemented by a class providing search capabilities.
 */
interface QueryResolver {

   /**
    * Search for queries that match the specified query.
    *
    * @param query the query.
    * @return the query results.
    */
   fun search(query: Query): List<SearchResults.Result>
}
