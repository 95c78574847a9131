// Stand-in for the maker's tracking SDK: what handles the exceptions the tracker collects.
package com.heytap.nearx.track

interface IExceptionProcess
