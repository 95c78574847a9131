/*
 * Passes a map's keys to fetchBlock in batches of at most 999, either with their values or as
 * nulls for fetchBlock to fill, which are then written back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

// HashMap分片
@Suppress("UNCHECKED_CAST")
inline fun <K, V> forEachChunk(
    map: HashMap<K, V>,
    isRelationCollection: Boolean,
    fetchBlock: (HashMap<K, V?>)->Unit)
{
    var chunkSize = 0
    val chunk = HashMap<K, V?>(999)
    map.keys.forEach {
        chunkSize++
        if(isRelationCollection)
            chunk[it] = map[it]
        else chunk[it] = null
        // 2000 keys give batches of 999, 999 and 2; the same chunk is cleared and reused, so
        // fetchBlock must not keep it.
        if(chunkSize == 999) //分999个一批
        {
            fetchBlock(chunk)
            if(!isRelationCollection)
                map.putAll(chunk as Map<K, V>)
            chunkSize = 0
            chunk.clear()
        }
    }
    if(chunkSize > 0)
    {
        fetchBlock(chunk)
        if(!isRelationCollection)
            map.putAll(chunk as Map<K, V>)
    }
}
