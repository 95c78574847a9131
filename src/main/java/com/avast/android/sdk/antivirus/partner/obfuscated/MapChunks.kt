package com.avast.android.sdk.antivirus.partner.obfuscated

// HashMap分片
@Suppress("UNCHECKED_CAST")
inline fun <K, V> forEachChunk(
    map: HashMap<K, V>,
    isRelationCollection: Boolean,
    fetchBlock: (HashMap<K, V?>)->Unit)
{
    var temp = 0
    val temMap = HashMap<K, V?>(999)
    map.keys.forEach {
        temp++
        if(isRelationCollection)
            temMap[it] = map[it]
        else temMap[it] = null
        // Batches hold at most 999 keys, with any remainder sent last. For example, 2000 keys go
        // as 999, 999, 2.
        if(temp == 999) //分999个一批
        {
            fetchBlock(temMap)
            // Without relation values, keys are sent with null values, and whatever fetchBlock
            // stored is written back into map.
            if(!isRelationCollection)
                map.putAll(temMap as Map<K, V>)
            temp = 0
            // The same batch map is reused, so its contents change once fetchBlock returns.
            temMap.clear()
        }
    }
    if(temp > 0)
    {
        fetchBlock(temMap)
        if(!isRelationCollection)
            map.putAll(temMap as Map<K, V>)
    }
}
