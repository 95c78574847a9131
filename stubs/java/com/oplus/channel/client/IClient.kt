// Stand-in for the maker's card channel SDK: a client (such as a card provider) that the channel serves.
package com.oplus.channel.client

interface IClient
