/*
 * Servlet filter that stores the client IP in RequestContext and, while protection is enabled,
 * rejects blacklisted IPs with HTTP 429. It queues each rejection to ThrottleBuffer with its path,
 * body and time. Other requests go down the chain as the wrapped request, and the context is
 * cleared in finally even if the chain throws.
 */
package com.fentaren.security;

import com.fentaren.buffer.ThrottleBuffer;
import com.fentaren.context.RequestContext;
import com.fentaren.model.ThrottleEvent;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FentarenRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        CachedBodyHttpServletRequest wrapped = new CachedBodyHttpServletRequest(req);
        String ip = req.getRemoteAddr();

        RequestContext.setIp(ip);

        try {

            // Protection is checked first, so the blacklist is not consulted while it is off.
            if (ProtectionManager.isEnabled() && BlacklistStore.isBlocked(ip)) {

                ThrottleBuffer.add(new ThrottleEvent(
                        ip,
                        req.getRequestURI(),
                        wrapped.getBody(),
                        System.currentTimeMillis()
                ));

                res.setStatus(429);
                res.getWriter().write("Blocked by FentaRen");

                // Returning here skips the chain, so the request never reaches later filters or
                // the servlet.
                return;
            }

            chain.doFilter(wrapped, response);

        } finally {
            RequestContext.clear();
        }
    }
}
