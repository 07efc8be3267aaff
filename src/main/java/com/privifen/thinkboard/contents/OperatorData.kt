/*
 * Declares an empty OperatorData class with no members or behaviour.
 */
package com.privifen.thinkboard.contents

class OperatorData
