// Stand-in for the maker's card channel SDK: the user the channel's clients work for.
package com.oplus.channel.client

interface IClientUserContext
