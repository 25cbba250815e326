/*
 * Lists failure reasons, each pairing a dotted code string with a fixed message. Entries whose
 * codes share the number before the dot form a group, such as 10 together with 10.1 to 10.7. Two
 * static lists pick out whole groups so callers can test membership: the 11.x geo-service entries
 * and the 12.x CSRF entries. NoError comes last and carries empty strings.
 */
package app.failure;

import java.util.List;

import kotlin.collections.CollectionsKt;

public enum FailureReason {
    MissingVaultOrHeader("1", "Unsuccessful due to missing vault or header."),
    MissingVaultData("2", "Unsuccessful due to vault being enabled but vault data missing."),

    /**
     * Group 3 has only dotted codes and no bare "3" entry, and the same holds for groups 5, 11 and
     * 12.
     */
    InvalidIpLookup("3.1", "Unsuccessful due to invalid Ip lookup response."),
    InvalidIpLookupNoLoc("3.2", "Unsuccessful due to NOLOC state code and invalid Ip lookup response."),
    InvalidDataNoIpValidation("4", "Unsuccessful due to invalid data and no Ip validation."),

    TrustScoreBelowThresholdDeductions("5.1", "Unsuccessful due to trust score below threshold after deductions."),
    InitialTrustScoreBelowThreshold("5.2", "Unsuccessful due to initial trust score below threshold."),

    GPUMismatchUserAgent("6", "Unsuccessful due to GPU not matching user agent."),
    NoLocStateCodeNoIpValidation("7", "Unsuccessful due to NOLOC state code and no Ip validation."),

    ProblemWithVault("8", "Unsuccessful due to problem with vault."),
    /**
     * Each 8.x entry pairs a NOLOC state code with a reason tag, and each 10.x entry pairs zero
     * trust with a zero-trust tag; the message names the tag.
     */
    NoLocStateCodeNoReason("8.1", "Unsuccessful due to NOLOC state code and no reason."),
    NoLocStateCodeApiReason("8.2", "Unsuccessful due to NOLOC state code and API reason."),
    NoLocStateCodeDeniedReason("8.3", "Unsuccessful due to NOLOC state code and DENIED reason."),
    NoLocStateCodeExprdReason("8.4", "Unsuccessful due to NOLOC state code and EXPRD reason."),
    NoLocStateCodePosReason("8.5", "Unsuccessful due to NOLOC state code and POS reason."),
    NoLocStateCodeTimeReason("8.6", "Unsuccessful due to NOLOC state code and TIME reason."),
    MissingSourceFromVault("9", "Unsuccessful due to missing source from vault."),

    ZeroTrustNoReason("10", "Unsuccessful due to 0 trust and no zero-trust reason."),
    ZeroTrustDevToLDB("10.1", "Unsuccessful due to 0 trust and DEVTOLDB zero-trust reason."),
    ZeroTrustIfRLoc("10.2", "Unsuccessful due to 0 trust and IFRLOC zero-trust reason."),
    ZeroTrustGeoApi("10.3", "Unsuccessful due to 0 trust and GEOAPI zero-trust reason."),
    ZeroTrustChrmSens("10.4", "Unsuccessful due to 0 trust and CHRMSENS zero-trust reason."),
    ZeroTrustFfxCfg("10.5", "Unsuccessful due to 0 trust and FFXCFG zero-trust reason."),
    ZeroTrustBgDelta("10.6", "Unsuccessful due to 0 trust and BGDELTA zero-trust reason."),
    ZeroTrustPubKey("10.7", "Unsuccessful due to 0 trust and PUBKEY zero-trust reason."),

    GeoServiceError("11.1", "Unsuccessful due to geo service error."),
    OutOfRegion("11.2", "Unsuccessful due to out of region."),
    RegionBoundary("11.3", "Unsuccessful due to region boundary."),

    CsrfServiceError("12.1", "Unsuccessful due to general CSRF error."),
    CsrfTokenUsageExceeded("12.2", "Unsuccessful due to CSRF token usage exceeded."),
    CsrfTokenExpired("12.3", "Unsuccessful due to CSRF token expired."),
    CsrfTokenInvalid("12.4", "Unsuccessful due to CSRF token invalid."),

    /**
     * NoError is the only entry whose code and message are both empty strings.
     */
    NoError("", "");

    /**
     * Codes are compared as text, so "8" and "8.1" are different codes. The part before the dot
     * gives the group; for example, NoLocStateCodeDeniedReason is "8.3" and belongs to group 8.
     */
    public final String code;
    public final String message;

    /**
     * Enum constants are created before static fields are initialized, so all of them exist here.
     * This list holds exactly the three entries whose codes start with 11.
     */
    public final static List<FailureReason> geoServiceErrors = CollectionsKt.listOf(
            GeoServiceError,
            OutOfRegion,
            RegionBoundary
    );

    /**
     * Holds exactly the four entries whose codes start with 12.
     */
    public final static List<FailureReason> csrfErrors = CollectionsKt.listOf(
            CsrfServiceError,
            CsrfTokenUsageExceeded,
            CsrfTokenExpired,
            CsrfTokenInvalid);

    FailureReason(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
